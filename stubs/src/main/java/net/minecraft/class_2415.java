// Stand-in for Minecraft's BlockMirror: LEFT_RIGHT flips north and south, FRONT_BACK east and west.
package net.minecraft;

public enum class_2415 {
	field_11302, field_11300, field_11301;

	public class_2350 method_10343(class_2350 d) {
		if (this == field_11300 && d.method_10165() != 0 || this == field_11301 && d.method_10148() != 0) return d.method_10153();
		return d;
	}
}
