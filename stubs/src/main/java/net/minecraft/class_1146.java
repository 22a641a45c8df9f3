// Stand-in for Minecraft's WeightedSoundSet: the sounds of an event.
package net.minecraft;

public class class_1146 {
	private final class_1111 sound;

	public class_1146(class_1111 sound) { this.sound = sound; }

	public class_1111 method_4887(class_5819 random) { return sound; }
}
