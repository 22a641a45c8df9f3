// Stand-in for Minecraft's Text: a translation key or a literal string.
package net.minecraft;

public record class_2561(String comp_737) {
	public static class_2561 method_43471(String key) { return new class_2561(key); }
	public static class_2561 method_30163(String text) { return new class_2561(text); }
}
