// Stand-in for Minecraft's Registry: ids to values in registration order.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> implements Iterable<T> {
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new java.util.IdentityHashMap<>();

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		// Only a repeated id throws here; Minecraft also rejects a repeated value and additions
		// after freezing.
		if (registry.byId.containsKey(id)) throw new IllegalStateException("already registered: " + id);
		registry.byId.put(id, value);
		registry.ids.put(value, id);
		return value;
	}

	public T method_10223(class_2960 id) { return byId.get(id); }
	public class_2960 method_10221(T value) { return ids.get(value); }
	public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
	@Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
