// Stand-in for Minecraft's DoorBlock: two halves, open or closed; a closed door fills its block, an open one doesn't.
package net.minecraft;

import java.util.List;

public class class_2323 extends class_2248 {
	public static final class_2754<class_2756> field_10946 = class_2741.field_12533;
	public static final class_2746 field_10945 = class_2741.field_12537;
	public static final class_2754<class_2350> field_10938 = class_2741.field_12481;

	public class_2323(class_4970.class_2251 settings) { super(settings); }

	@Override protected List<class_2769<?>> properties() { return List.of(field_10946, field_10945, field_10938); }

	@Override protected class_265 method_9549(class_2680 state) { return state.method_11654(field_10945) ? class_259.method_1073() : class_259.method_1077(); }

	/** Swings the door open or shut, both halves, with its sound. */
	public void method_10033(class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
		if (!state.method_27852(this) || state.method_11654(field_10945) == open) return;
		class_2338 other = state.method_11654(field_10946) == class_2756.field_12609 ? pos.method_10074() : pos.method_10084();
		world.method_8652(pos, state.method_11657(field_10945, open), 10);
		class_2680 half = world.method_8320(other);
		if (half.method_27852(this)) world.method_8652(other, half.method_11657(field_10945, open), 10);
		world.method_43128(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
				open ? class_3417.field_14670 : class_3417.field_14541, class_3419.field_15245, 1.0F, 1.0F);
	}

	/** Places both halves of a closed door facing the given way. */
	public void place(class_1937 world, class_2338 lower, class_2350 facing) {
		class_2680 state = method_9564().method_11657(field_10938, facing);
		world.method_8652(lower, state.method_11657(field_10946, class_2756.field_12607), 3);
		world.method_8652(lower.method_10084(), state.method_11657(field_10946, class_2756.field_12609), 3);
	}
}
