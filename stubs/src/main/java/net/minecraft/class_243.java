// Stand-in for Minecraft's Vec3d: an immutable 3D vector.
package net.minecraft;

public class class_243 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352, field_1351, field_1350;

	public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

	public static class_243 method_24953(class_2382 v) { return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5); }
	public static class_243 method_24955(class_2382 v) { return new class_243(v.method_10263() + 0.5, v.method_10264(), v.method_10260() + 0.5); }
	public static class_243 method_1030(float pitch, float yaw) {
		float f = class_3532.method_15362(-yaw * 0.017453292F - (float) Math.PI), g = class_3532.method_15374(-yaw * 0.017453292F - (float) Math.PI);
		float h = -class_3532.method_15362(-pitch * 0.017453292F), i = class_3532.method_15374(-pitch * 0.017453292F);
		return new class_243(g * h, i, f * h);
	}
	public double method_23317() { return field_1352; }
	public double method_23318() { return field_1351; }
	public double method_23321() { return field_1350; }
	public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
	public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); }
	public class_243 method_1020(class_243 v) { return method_1031(-v.field_1352, -v.field_1351, -v.field_1350); }
	public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }
	public class_243 method_18805(double x, double y, double z) { return new class_243(field_1352 * x, field_1351 * y, field_1350 * z); }
	public class_243 method_22882() { return method_1021(-1); }
	public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; }
	public double method_1033() { return Math.sqrt(method_1027()); }
	public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }
	public class_243 method_1029() { double l = method_1033(); return l < 1.0E-4 ? field_1353 : new class_243(field_1352 / l, field_1351 / l, field_1350 / l); }
	public double method_1025(class_243 v) { double dx = v.field_1352 - field_1352, dy = v.field_1351 - field_1351, dz = v.field_1350 - field_1350; return dx * dx + dy * dy + dz * dz; }
	public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); }
	public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }
	public class_243 method_1036(class_243 v) {
		return new class_243(field_1351 * v.field_1350 - field_1350 * v.field_1351, field_1350 * v.field_1352 - field_1352 * v.field_1350, field_1352 * v.field_1351 - field_1351 * v.field_1352);
	}
	/** Rotates about the Y axis by the angle in radians. */
	public class_243 method_1024(float angle) {
		float c = class_3532.method_15362(angle), s = class_3532.method_15374(angle);
		return new class_243(field_1352 * c + field_1350 * s, field_1351, field_1350 * c - field_1352 * s);
	}
	/**
	 * Compares with == here, so 0.0 equals -0.0 and a NaN vector never equals itself; Minecraft
	 * compares with Double.compare, which treats both the other way round.
	 */
	@Override public boolean equals(Object o) { return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350; }
	@Override public int hashCode() { return Double.hashCode(field_1352) * 31 * 31 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350); }
	@Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
