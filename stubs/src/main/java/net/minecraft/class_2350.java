// Stand-in for Minecraft's Direction, with its Axis and Type.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
	field_11033(0, -1, 0, -1, "down"), field_11036(0, 1, 0, -1, "up"), field_11043(0, 0, -1, 2, "north"),
	field_11035(0, 0, 1, 0, "south"), field_11039(-1, 0, 0, 1, "west"), field_11034(1, 0, 0, 3, "east");

	private final int x, y, z, horizontal;
	private final String name;

	class_2350(int x, int y, int z, int horizontal, String name) { this.x = x; this.y = y; this.z = z; this.horizontal = horizontal; this.name = name; }

	public int method_10148() { return x; }
	public int method_10164() { return y; }
	public int method_10165() { return z; }
	public int method_10161() { return horizontal; }
	public String method_15434() { return name; }
	public class_2351 method_10166() { return x != 0 ? class_2351.field_11048 : y != 0 ? class_2351.field_11052 : class_2351.field_11051; }
	public class_2350 method_10153() { return method_10142(-x, -y, -z); }
	public class_2350 method_10170() { return method_10142(-z, y, x); }
	public class_2350 method_10160() { return method_10142(z, y, -x); }
	/** Horizontal index 0..3: south, west, north, east. */
	public static class_2350 method_10139(int index) { return new class_2350[] {field_11035, field_11039, field_11043, field_11034}[Math.floorMod(index, 4)]; }
	/** The direction nearest to the vector. */
	public static class_2350 method_10142(double x, double y, double z) {
		class_2350 best = field_11043;
		// Starting below every dot product, a zero vector gives down here; Minecraft starts at the
		// smallest positive float, so a zero vector stays north.
		double most = Double.NEGATIVE_INFINITY;
		for (class_2350 d : values()) {
			double dot = x * d.x + y * d.y + z * d.z;
			if (dot > most) { most = dot; best = d; }
		}
		return best;
	}

	public enum class_2351 { field_11048, field_11052, field_11051 }

	public enum class_2353 implements Iterable<class_2350> {
		field_11062;
		public Iterator<class_2350> iterator() { return List.of(field_11043, field_11034, field_11035, field_11039).iterator(); }
	}
}
