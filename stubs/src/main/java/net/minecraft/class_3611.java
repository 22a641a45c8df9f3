// Stand-in for Minecraft's Fluid: empty or water.
package net.minecraft;

public class class_3611 {
	public static final class_3611 EMPTY = new class_3611(), WATER = new class_3611();
}
