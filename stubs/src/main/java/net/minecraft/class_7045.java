// Stand-in for Minecraft's StructureTags.
package net.minecraft;

public final class class_7045 {
	public static final class_6862<class_3195> field_37045 = class_6862.of("village");
	private class_7045() {}
}
