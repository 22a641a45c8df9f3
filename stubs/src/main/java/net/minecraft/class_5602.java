// Stand-in for Minecraft's EntityModelLayers: the player layers.
package net.minecraft;

public final class class_5602 {
	public static final class_5601 field_27577 = layer("player", "main");
	public static final class_5601 field_27581 = layer("player_slim", "main");
	public static final class_5601 field_27579 = layer("player", "inner_armor");
	public static final class_5601 field_27580 = layer("player", "outer_armor");
	private class_5602() {}

	private static class_5601 layer(String id, String name) { return new class_5601(class_2960.method_60656(id), name); }
}
