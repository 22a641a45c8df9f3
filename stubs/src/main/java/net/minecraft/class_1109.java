// Stand-in for Minecraft's PositionedSoundInstance.
package net.minecraft;

public class class_1109 implements class_1113 {
	private final class_3414 sound;
	private final class_3419 category;
	public final float volume, pitch;
	public final double x, y, z;

	/**
	 * Ignores random, which Minecraft uses to pick the sound variant.
	 */
	public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random, double x, double y, double z) {
		this.sound = sound; this.category = category; this.volume = volume; this.pitch = pitch; this.x = x; this.y = y; this.z = z;
	}

	@Override public class_2960 method_4775() { return sound.method_14833(); }
	@Override public class_3419 method_4774() { return category; }
	@Override public String toString() { return method_4775().toString(); }
}
