// Stand-in for Minecraft's BlockSoundGroup: the step, break, hit, place and fall sounds of a material.
package net.minecraft;

public class class_2498 {
	public static final class_2498 field_11544 = of("stone"), field_11547 = of("wood"), field_11529 = of("gravel"),
			field_11535 = of("grass"), field_11526 = of("sand"), field_11537 = of("glass"), field_11533 = of("metal"),
			field_11543 = of("wool");

	private final float pitch;
	private final class_3414 breakSound, stepSound, placeSound, hitSound, fallSound;

	/**
	 * The volume argument is dropped and never returned, unlike Minecraft's sound group, which
	 * keeps it and has a getter for it.
	 */
	public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound, class_3414 placeSound, class_3414 hitSound, class_3414 fallSound) {
		this.pitch = pitch; this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
	}

	private static class_2498 of(String name) {
		return new class_2498(1.0F, 1.0F, event("block." + name + ".break"), event("block." + name + ".step"), event("block." + name + ".place"),
				event("block." + name + ".hit"), event("block." + name + ".fall"));
	}

	private static class_3414 event(String path) { return class_3414.method_47908(class_2960.method_60656(path)); }

	public float method_10599() { return pitch; }
	public class_3414 method_10595() { return breakSound; }
	public class_3414 method_10594() { return stepSound; }
	public class_3414 method_10598() { return placeSound; }
	public class_3414 method_10596() { return hitSound; }
	public class_3414 method_10593() { return fallSound; }
}
