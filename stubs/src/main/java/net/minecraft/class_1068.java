// Stand-in for Minecraft's DefaultSkinHelper.
package net.minecraft;

public final class class_1068 {
	private class_1068() {}
	public static class_2960 method_4649() { return class_2960.method_60656("textures/entity/player/wide/steve.png"); }
}
