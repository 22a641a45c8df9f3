// Stand-in for Minecraft's KeyBinding: pressed or not.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();
	private final String name;
	private boolean pressed;

	public class_304(String name) { this.name = name; ALL.add(this); }

	public boolean method_1434() { return pressed; }
	public void method_23481(boolean pressed) { this.pressed = pressed; }
	/**
	 * Only clears pressed, while Minecraft's also zeroes each key's press count.
	 */
	public static void method_1437() { for (class_304 key : ALL) key.pressed = false; }
	@Override public String toString() { return name; }
}
