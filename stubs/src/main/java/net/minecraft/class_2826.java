// Stand-in for Minecraft's ChunkSection: 16 blocks high; one shared state while uniform, else an array.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

public class class_2826 {
	private class_2680 uniform;
	private class_2680[] states;

	public class_2826(class_2680 fill) { uniform = fill; }

	public class_2680 get(int x, int y, int z) { return states == null ? uniform : states[(y << 8) | (z << 4) | x]; }

	public void set(int x, int y, int z, class_2680 state) {
		if (states == null) {
			if (state == uniform) return;
			states = new class_2680[4096];
			Arrays.fill(states, uniform);
			uniform = null;
		}
		states[(y << 8) | (z << 4) | x] = state;
	}

	/** Only air. */
	public boolean method_38292() { return !method_19523(s -> !s.method_26215()); }

	/**
	 * Checks the states actually stored, while Minecraft checks the palette, which can still hold
	 * states no longer placed.
	 */
	public boolean method_19523(Predicate<class_2680> test) {
		if (states == null) return test.test(uniform);
		for (class_2680 s : states) if (test.test(s)) return true;
		return false;
	}
}
