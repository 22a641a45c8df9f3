// Stand-in for Minecraft's NbtHelper: UUIDs as four ints.
package net.minecraft;

import java.util.UUID;

public final class class_2512 {
	private class_2512() {}

	public static class_2495 method_25929(UUID id) {
		long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
		return new class_2495(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
	}

	public static UUID method_25930(class_2520 element) {
		// A non-int-array element throws ClassCastException here; Minecraft's helper throws
		// IllegalArgumentException.
		int[] a = ((class_2495) element).method_10588();
		if (a.length != 4) throw new IllegalArgumentException("a UUID needs four ints, got " + a.length);
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}
}
