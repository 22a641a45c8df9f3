// Stand-in for Minecraft's Random: a seeded java.util.Random behind the game's names. A new unseeded one takes the
// next seed of a fixed sequence (the game mixes in the clock), so runs repeat.
package net.minecraft;

public class class_5819 {
	private final java.util.Random random;

	public class_5819(long seed) { random = new java.util.Random(seed); }

	private static long seeds = 8682522807148012L;

	public static synchronized class_5819 method_43047() { return new class_5819(seeds *= 1181783497276652981L); }
	public static class_5819 method_43049(long seed) { return new class_5819(seed); }
	public int method_43048(int bound) { return random.nextInt(bound); }
	public float method_43057() { return random.nextFloat(); }
	public double method_43058() { return random.nextDouble(); }
	public double method_43059() { return random.nextGaussian(); }
	public boolean method_43056() { return random.nextBoolean(); }
	public long method_43055() { return random.nextLong(); }
}
