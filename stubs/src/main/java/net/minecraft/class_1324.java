// Stand-in for Minecraft's EntityAttributeInstance: a base value (no modifiers in the stand-in).
package net.minecraft;

public class class_1324 {
	private final class_1320 attribute;
	private double base;

	public class_1324(class_1320 attribute, double base) { this.attribute = attribute; this.base = base; }

	public class_1320 method_6198() { return attribute; }
	public double method_6201() { return base; }
	public void method_6192(double value) { base = value; }
	public double method_6194() { return base; }
}
