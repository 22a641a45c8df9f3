// Stand-in for Minecraft's PaneBlock: glass panes and iron bars, see-through.
package net.minecraft;

import java.util.List;

public class class_2389 extends class_2248 {
	public class_2389(class_4970.class_2251 settings) { super(settings); }

	@Override protected List<class_2769<?>> properties() { return List.of(class_2741.field_12508); }
}
