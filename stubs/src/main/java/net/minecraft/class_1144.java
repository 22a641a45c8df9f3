// Stand-in for Minecraft's SoundManager: plays through the sound system; every registered event has one sound.
package net.minecraft;

public class class_1144 {
	public static final class_1111 field_5592 = new class_1111(class_2960.method_60656("empty"));
	public final class_1140 field_5590 = new class_1140();

	public void method_4873(class_1113 sound) { field_5590.play(sound); }
	public void method_4870(class_1113 sound) { field_5590.stop(sound); }
	public void method_4881() { field_5590.stopAll(); }
	public boolean method_4877(class_1113 sound) { return field_5590.isPlaying(sound); }

	public class_1146 method_4869(class_2960 id) {
		return class_7923.field_41172.method_10250(id) ? new class_1146(new class_1111(id)) : null;
	}
}
