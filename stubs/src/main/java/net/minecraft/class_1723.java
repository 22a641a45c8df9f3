// Stand-in for Minecraft's PlayerScreenHandler, and the block atlas id it names.
package net.minecraft;

public class class_1723 extends class_1703 {
	public static final class_2960 field_21668 = class_2960.method_60656("textures/atlas/blocks.png");
}
