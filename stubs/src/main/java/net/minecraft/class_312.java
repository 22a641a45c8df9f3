// Stand-in for Minecraft's Mouse: cursor motion gathers as deltas that updateMouse turns into the player's look,
// through the smoothers when the smooth camera is on.
package net.minecraft;

public class class_312 {
	private final class_310 client;
	private final class_3540 field_1793 = new class_3540();
	private final class_3540 field_1782 = new class_3540();
	private double field_1789;
	private double field_1787;

	public class_312(class_310 client) { this.client = client; }

	/** The cursor moved by this many pixels. */
	public void move(double dx, double dy) { field_1789 += dx; field_1787 += dy; }

	public void updateMouse(double timeDelta) {
		double dx = field_1789 * 0.15, dy = field_1787 * 0.15;
		if (client.field_1690.field_1914) {
			dx = field_1793.method_15429(dx, timeDelta);
			dy = field_1782.method_15429(dy, timeDelta);
		}
		field_1789 = 0;
		field_1787 = 0;
		if (client.field_1724 != null && (dx != 0 || dy != 0)) {
			class_746 p = client.field_1724;
			p.method_36456(p.method_36454() + (float) dx);
			p.method_36457(class_3532.method_15363(p.method_36455() + (float) dy, -90, 90));
		}
	}
}
