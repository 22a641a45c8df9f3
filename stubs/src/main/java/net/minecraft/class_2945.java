// Stand-in for Minecraft's DataTracker and its Builder: values by key; changes are synced to the client copy.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2945 {
	private static int nextId;
	private final Map<class_2940<?>, Object> values;
	private boolean dirty;

	private class_2945(Map<class_2940<?>, Object> values) { this.values = values; }

	/**
	 * Ignores the owner and numbers keys from one global counter; Minecraft numbers them per
	 * entity class, after its superclass's keys.
	 */
	public static <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> handler) { return new class_2940<>(nextId++, handler); }

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> key) {
		if (!values.containsKey(key)) throw new IllegalArgumentException("unknown tracked data " + key);
		return (T) values.get(key);
	}

	public <T> void method_12778(class_2940<T> key, T value) {
		if (!values.containsKey(key)) throw new IllegalArgumentException("unknown tracked data " + key);
		// Marks dirty but, unlike Minecraft's tracker, never tells the owning entity that the
		// value changed.
		if (!value.equals(values.put(key, value))) dirty = true;
	}

	public boolean method_12786() { return dirty; }
	public Map<class_2940<?>, Object> values() { return values; }
	public void copyFrom(class_2945 other) { values.putAll(other.values); }

	public static class class_9222 {
		private final Map<class_2940<?>, Object> values = new LinkedHashMap<>();

		public class_9222(class_1297 entity) {}

		public <T> class_9222 method_56912(class_2940<T> key, T value) { values.put(key, value); return this; }
		public class_2945 method_56914() { return new class_2945(values); }
	}
}
