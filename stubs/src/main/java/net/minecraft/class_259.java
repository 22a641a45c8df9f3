// Stand-in for Minecraft's VoxelShapes: the full cube and the empty shape.
package net.minecraft;

public final class class_259 {
	private static final class_265 FULL = new class_265(true), EMPTY = new class_265(false);
	private class_259() {}
	public static class_265 method_1077() { return FULL; }
	public static class_265 method_1073() { return EMPTY; }
}
