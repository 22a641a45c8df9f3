// Stand-in for Minecraft's BiomeColors: the grass and foliage tint of the stand-in's one biome (plains).
package net.minecraft;

public final class class_1163 {
	private class_1163() {}
	public static int getGrassColor(class_1920 world, class_2338 pos) { return 0x91BD59; }
	public static int getFoliageColor(class_1920 world, class_2338 pos) { return 0x77AB2F; }
}
