// Stand-in for Minecraft's SoundEvents: the events the mod names, and a few more the registry holds.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_14603 = register("entity.sheep.ambient");
	public static final class_3414 field_14670 = register("block.wooden_door.open");
	public static final class_3414 field_14541 = register("block.wooden_door.close");
	public static final class_3414 field_14883 = register("entity.sheep.step");
	public static final class_3414 field_15033 = register("entity.cow.ambient");
	public static final class_3414 field_15005 = register("music.game");
	public static final class_3414 field_15015 = register("ui.button.click");
	public static final class_3414 field_15068 = register("ambient.cave");

	private class_3417() {}

	private static class_3414 register(String path) { return class_3414.method_47908(class_2960.method_60656(path)); }

	/** Loads the class, so every event above is in the registry. */
	public static void bootstrap() { class_2498.field_11544.method_10599(); }
}
