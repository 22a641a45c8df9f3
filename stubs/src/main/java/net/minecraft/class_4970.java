// Stand-in for Minecraft's AbstractBlock, its Settings and AbstractBlockState: the settings the mod reads
// (air, opaque, full or empty shape, fluid, luminance, sound group, block entity, drops) and the state queries.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
	protected final class_2251 field_23155;

	protected class_4970(class_2251 settings) { field_23155 = settings; }

	/** Light the block takes from what passes through it; the default is the game's, 15 for opaque blocks. */
	protected int method_9505(class_2680 state, class_1922 world, class_2338 pos) { return field_23155.opaque ? 15 : 0; }

	protected class_265 method_9549(class_2680 state) { return field_23155.solid ? class_259.method_1077() : class_259.method_1073(); }

	/**
	 * Flips any horizontal facing for every block, whereas the game's default returns the state
	 * unchanged and leaves mirroring to blocks that override it.
	 */
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state.method_28498(class_2741.field_12481) ? state.method_11657(class_2741.field_12481, mirror.method_10343(state.method_11654(class_2741.field_12481))) : state;
	}

	public static class class_2251 {
		boolean air, opaque = true, solid = true, blockEntity, water;
		int luminance;
		class_2498 sounds = class_2498.field_11544;
		class_2248 drops;

		public static class_2251 method_9637() { return new class_2251(); }

		/** The settings of another block, as the game's copy does. */
		public static class_2251 method_9630(class_4970 block) {
			class_2251 from = block.field_23155, to = new class_2251();
			to.air = from.air; to.opaque = from.opaque; to.solid = from.solid; to.blockEntity = from.blockEntity; to.water = from.water;
			to.luminance = from.luminance; to.sounds = from.sounds; to.drops = from.drops;
			return to;
		}

		/** Drops what the given block drops. */
		public class_2251 method_16228(class_2248 block) { drops = block; return this; }
		public class_2251 method_9626(class_2498 group) { sounds = group; return this; }
		public class_2251 method_9631(int light) { luminance = light; return this; }
		public class_2251 method_22488() { opaque = false; return this; }
		public class_2251 method_9634() { solid = false; opaque = false; return this; }
		public class_2251 air() { air = true; return method_9634(); }
		public class_2251 water() { water = true; return method_9634(); }
		public class_2251 entity() { blockEntity = true; return this; }
		public boolean sameAs(class_2251 o) {
			return air == o.air && opaque == o.opaque && solid == o.solid && blockEntity == o.blockEntity && water == o.water
					&& luminance == o.luminance && sounds == o.sounds;
		}
	}

	public abstract static class class_4971 {
		protected final class_2248 block;
		protected final Map<class_2769<?>, Comparable<?>> values;

		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) { this.block = block; this.values = values; }

		public class_2248 method_26204() { return block; }
		public boolean method_27852(class_2248 b) { return block == b; }
		public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(block); }
		public boolean method_26215() { return block.field_23155.air; }
		public boolean method_26225() { return block.field_23155.opaque; }
		public int method_26213() { return block.field_23155.luminance; }
		public boolean method_31709() { return block.field_23155.blockEntity; }
		public class_2498 method_26231() { return block.field_23155.sounds; }
		public class_265 method_26220(class_1922 world, class_2338 pos) { return block.method_9549(self()); }
		public boolean method_26216(class_1922 world, class_2338 pos) { return block.field_23155.opaque && !method_26220(world, pos).method_1110(); }
		/**
		 * Any non-empty shape counts as a solid side here, whereas the game requires that side of
		 * the shape to cover the full square.
		 */
		public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) { return !method_26220(world, pos).method_1110(); }
		public int method_26193(class_1922 world, class_2338 pos) { return block.method_9505(self(), world, pos); }
		public class_3610 method_26227() {
			return block.field_23155.water || values.get(class_2741.field_12508) == Boolean.TRUE ? class_3610.WATER : class_3610.EMPTY;
		}
		public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }
		@SuppressWarnings("unchecked")
		public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
			Object v = values.get(property);
			if (v == null) throw new IllegalArgumentException("no property " + property + " on " + block);
			return (T) v;
		}
		public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) { return block.stateWith(self(), property, value); }
		public class_2680 method_26185(class_2415 mirror) { return block.method_9569(self(), mirror); }
		protected abstract class_2680 self();
		@Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
	}
}
