// Stand-in for Minecraft's LeavesBlock: see-through, with the persistent property.
package net.minecraft;

import java.util.List;

public class class_2397 extends class_2248 {
	public static final class_2746 field_11200 = class_2741.field_12514;

	public class_2397(class_4970.class_2251 settings) { super(settings); }

	@Override protected List<class_2769<?>> properties() { return List.of(field_11200, class_2741.field_12508); }
}
