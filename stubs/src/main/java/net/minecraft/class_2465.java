// Stand-in for Minecraft's PillarBlock: logs, with an axis.
package net.minecraft;

import java.util.List;

public class class_2465 extends class_2248 {
	public class_2465(class_4970.class_2251 settings) { super(settings); }

	@Override protected List<class_2769<?>> properties() { return List.of(class_2741.field_12496); }
}
