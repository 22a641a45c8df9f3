// Stand-in for Minecraft's VoxelShape: a block's shape is either its full cube or empty.
package net.minecraft;

public final class class_265 {
	private final boolean full;

	class_265(boolean full) { this.full = full; }

	public boolean method_1110() { return !full; }

	/** Where the segment from..to enters the cube at pos, or null when it misses it. */
	public class_3965 method_1092(class_243 from, class_243 to, class_2338 pos) {
		if (!full) return null;
		double[] a = {from.field_1352, from.field_1351, from.field_1350}, d = {to.field_1352 - a[0], to.field_1351 - a[1], to.field_1350 - a[2]};
		int[] lo = {pos.method_10263(), pos.method_10264(), pos.method_10260()};
		double enter = 0, exit = 1;
		int axis = -1;
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1.0E-9) {
				if (a[i] < lo[i] || a[i] > lo[i] + 1) return null;
				continue;
			}
			double t1 = (lo[i] - a[i]) / d[i], t2 = (lo[i] + 1 - a[i]) / d[i];
			double near = Math.min(t1, t2), far = Math.max(t1, t2);
			if (near > enter) { enter = near; axis = i; }
			exit = Math.min(exit, far);
			if (enter > exit) return null;
		}
		class_2350 side = axis < 0 ? class_2350.field_11036 : class_2350.method_10142(axis == 0 ? -d[0] : 0, axis == 1 ? -d[1] : 0, axis == 2 ? -d[2] : 0);
		return new class_3965(from.method_1019(new class_243(d[0], d[1], d[2]).method_1021(enter)), side, pos, false);
	}
}
