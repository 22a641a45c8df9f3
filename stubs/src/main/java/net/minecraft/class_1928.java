// Stand-in for Minecraft's GameRules: the boolean rules, by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
	public static final class_4313<class_4310> field_19396 = new class_4313<>("doDaylightCycle");
	public static final class_4313<class_4310> field_19406 = new class_4313<>("doWeatherCycle");
	public static final class_4313<class_4310> field_19390 = new class_4313<>("doMobSpawning");
	private final Map<class_4313<?>, Object> rules = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T> T method_20746(class_4313<T> key) { return (T) rules.computeIfAbsent(key, k -> new class_4310(true)); }

	public record class_4313<T>(String name) {}

	public static class class_4310 {
		private boolean value;

		public class_4310(boolean value) { this.value = value; }

		public boolean method_20753() { return value; }
		/**
		 * The server is ignored here; Minecraft's rule also runs its change callback with it.
		 */
		public void method_20758(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; }
	}
}
