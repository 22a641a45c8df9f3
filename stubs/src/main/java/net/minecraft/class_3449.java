// Stand-in for Minecraft's StructureStart: a found structure has pieces, the default one has none.
package net.minecraft;

public class class_3449 {
	public static final class_3449 field_16713 = new class_3449(null);
	private final class_238 box;

	public class_3449(class_238 box) { this.box = box; }

	public boolean method_16657() { return box != null; }
}
