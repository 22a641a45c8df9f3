// Stand-in for Minecraft's DefaultAttributeRegistry: each living entity type's default attributes.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5135 {
	/**
	 * The map starts empty, unlike the game's registry, which already holds the vanilla living
	 * entity types; only put fills it.
	 */
	private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();
	private class_5135() {}

	public static class_5132 method_26873(class_1299<?> type) {
		class_5132 container = DEFAULTS.get(type);
		if (container == null) throw new IllegalStateException("no default attributes for " + type);
		return container;
	}
	public static boolean method_26875(class_1299<?> type) { return DEFAULTS.containsKey(type); }
	public static void put(class_1299<?> type, class_5132 container) { DEFAULTS.put(type, container); }
}
