// Stand-in for Minecraft's WorldChunk: 16×16 columns of sections from y -64 to 319, its block entities, and a
// cache of the highest opaque block in each column for sky light.
package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2818 {
	public static final int SECTIONS = 24;
	private final class_1923 pos;
	private final class_2826[] sections = new class_2826[SECTIONS];
	final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
	private final int[] opaqueTop = new int[256];

	public class_2818(class_1923 pos, class_2680 air) {
		this.pos = pos;
		for (int i = 0; i < SECTIONS; i++) sections[i] = new class_2826(air);
		Arrays.fill(opaqueTop, Integer.MAX_VALUE);
	}

	public class_1923 method_12004() { return pos; }
	public class_2826[] method_12006() { return sections; }
	public int method_31602(int y) { return (y >> 4) + 4; }
	public int method_31604(int index) { return index - 4; }
	public Set<class_2338> method_12021() { return blockEntities.keySet(); }

	public class_2680 method_8320(class_2338 p) {
		int index = method_31602(p.method_10264());
		if (index < 0 || index >= SECTIONS) return class_2246.field_10124.method_9564();
		return sections[index].get(p.method_10263() & 15, p.method_10264() & 15, p.method_10260() & 15);
	}

	/** Sets the state; returns the one it replaced. */
	public class_2680 set(class_2338 p, class_2680 state) {
		int index = method_31602(p.method_10264());
		class_2680 old = method_8320(p);
		if (index < 0 || index >= SECTIONS) return old;
		sections[index].set(p.method_10263() & 15, p.method_10264() & 15, p.method_10260() & 15, state);
		opaqueTop[(p.method_10260() & 15) << 4 | (p.method_10263() & 15)] = Integer.MAX_VALUE;
		return old;
	}

	/** The y of the highest opaque block of the column, or below the world when there is none. */
	public int opaqueTop(int x, int z) {
		int i = (z & 15) << 4 | (x & 15);
		if (opaqueTop[i] == Integer.MAX_VALUE) {
			int top = -65;
			for (int s = SECTIONS - 1; s >= 0 && top == -65; s--) {
				if (!sections[s].method_19523(class_2680::method_26225)) continue;
				for (int y = 15; y >= 0; y--) {
					if (sections[s].get(x & 15, y, z & 15).method_26225()) { top = method_31604(s) * 16 + y; break; }
				}
			}
			opaqueTop[i] = top;
		}
		return opaqueTop[i];
	}
}
