// Stand-in for Minecraft's PacketCodecs: the int codec.
package net.minecraft;

public final class class_9135 {
	public static final class_9139<class_2540, Integer> field_48550 = class_9139.of(class_2540::writeInt, class_2540::readInt);
	private class_9135() {}
}
