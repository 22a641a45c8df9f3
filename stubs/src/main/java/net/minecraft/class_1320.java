// Stand-in for Minecraft's EntityAttribute.
package net.minecraft;

/**
 * It holds no minimum or maximum, so values are never clamped, unlike the game's clamped
 * attributes such as maximum health.
 */
public class class_1320 {
	private final String name;
	private final double fallback;

	public class_1320(String name, double fallback) { this.name = name; this.fallback = fallback; }

	public double method_6169() { return fallback; }
	@Override public String toString() { return name; }
}
