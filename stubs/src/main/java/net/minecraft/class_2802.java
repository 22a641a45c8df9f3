// Stand-in for Minecraft's ChunkManager: the loaded chunks; nothing here loads one.
package net.minecraft;

import java.util.Map;

public class class_2802 {
	protected final Map<Long, class_2818> chunks;

	public class_2802(Map<Long, class_2818> chunks) { this.chunks = chunks; }

	public class_2818 method_21730(int x, int z) { return chunks.get(class_1923.method_8331(x, z)); }
	public int method_14151() { return chunks.size(); }
}
