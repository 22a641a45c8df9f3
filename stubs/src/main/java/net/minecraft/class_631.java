// Stand-in for Minecraft's ClientChunkManager: the client's view of the same chunks.
package net.minecraft;

import java.util.Map;

public class class_631 extends class_2802 {
	public class_631(Map<Long, class_2818> chunks) { super(chunks); }
}
