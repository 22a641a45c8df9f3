// Stand-in for Minecraft's PacketByteBuf: a growable byte buffer that payloads are encoded to and decoded from.
package net.minecraft;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class class_2540 {
	private byte[] bytes = new byte[32];
	private int written, read;

	public class_2540 writeInt(int v) { ensure(4); ByteBuffer.wrap(bytes, written, 4).putInt(v); written += 4; return this; }
	public class_2540 writeLong(long v) { ensure(8); ByteBuffer.wrap(bytes, written, 8).putLong(v); written += 8; return this; }
	public int readInt() { check(4); int v = ByteBuffer.wrap(bytes, read, 4).getInt(); read += 4; return v; }
	public long readLong() { check(8); long v = ByteBuffer.wrap(bytes, read, 8).getLong(); read += 8; return v; }
	public int readableBytes() { return written - read; }

	private void ensure(int n) { if (written + n > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, written + n)); }
	private void check(int n) { if (read + n > written) throw new IndexOutOfBoundsException("read past the end of the packet"); }
}
