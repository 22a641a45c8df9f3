// Stand-in for Minecraft's MathHelper: the few helpers the mod uses.
package net.minecraft;

public final class class_3532 {
	private class_3532() {}
	/**
	 * Exact here, whereas the game reads sine and cosine from a lookup table, so its results
	 * differ slightly.
	 */
	public static float method_15374(float v) { return (float) Math.sin(v); }
	public static float method_15362(float v) { return (float) Math.cos(v); }
	public static int method_15357(double v) { return (int) Math.floor(v); }
	public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
	public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
	public static double method_15349(double y, double x) { return Math.atan2(y, x); }
	public static float method_15393(float degrees) { float f = degrees % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; }
	public static double method_33723(double v) { return v * v; }
	public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
	public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
}
