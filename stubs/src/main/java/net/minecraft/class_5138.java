// Stand-in for Minecraft's StructureAccessor: the world's villages are boxes it holds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5138 {
	public final List<class_238> villages = new ArrayList<>();

	public class_3449 method_57560(class_2338 pos, class_6862<class_3195> tag) {
		if (tag != class_7045.field_37045) return class_3449.field_16713;
		for (class_238 box : villages) if (box.method_1006(class_243.method_24953(pos))) return new class_3449(box);
		return class_3449.field_16713;
	}
}
