// Stand-in for Minecraft's NbtCompound: named values of the game's NBT types.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override public byte method_10711() { return 10; }
	public Set<String> method_10541() { return values.keySet(); }
	public boolean method_10545(String key) { return values.containsKey(key); }

	public void method_10556(String key, boolean v) { values.put(key, v); }
	public void method_10569(String key, int v) { values.put(key, v); }
	public void method_10544(String key, long v) { values.put(key, v); }
	public void method_10548(String key, float v) { values.put(key, v); }
	public void method_10549(String key, double v) { values.put(key, v); }
	public void method_10582(String key, String v) { values.put(key, v); }
	public void method_10564(String key, long[] v) { values.put(key, v.clone()); }
	public class_2520 method_10566(String key, class_2520 v) { values.put(key, v); return v; }
	public void method_25927(String key, UUID id) { values.put(key, class_2512.method_25929(id)); }

	/**
	 * Reads only a value of the exact class that was put, so an int read as a long, or a boolean
	 * read as an int, gives the fallback; Minecraft converts between any stored number types, with
	 * booleans kept as bytes.
	 */
	private <T> T get(String key, Class<T> type, T fallback) { Object v = values.get(key); return type.isInstance(v) ? type.cast(v) : fallback; }
	public boolean method_10577(String key) { return get(key, Boolean.class, false); }
	public int method_10550(String key) { return get(key, Integer.class, 0); }
	public long method_10537(String key) { return get(key, Long.class, 0L); }
	public float method_10583(String key) { return get(key, Float.class, 0F); }
	public double method_10574(String key) { return get(key, Double.class, 0.0); }
	public String method_10558(String key) { return get(key, String.class, ""); }
	public long[] method_10565(String key) { return get(key, long[].class, new long[0]).clone(); }
	public int[] method_10561(String key) { return values.get(key) instanceof class_2495 a ? a.method_10588() : new int[0]; }
	public class_2487 method_10562(String key) { return get(key, class_2487.class, new class_2487()); }
	public boolean method_25928(String key) { return values.get(key) instanceof class_2495 a && a.method_10588().length == 4; }
	public UUID method_25926(String key) { return class_2512.method_25930((class_2520) values.get(key)); }

	/** The list under the key if its elements are of the type (11 = int arrays, 10 = compounds), else an empty list. */
	public class_2499 method_10554(String key, int type) {
		Object v = values.get(key);
		if (v instanceof class_2499 list && (list.isEmpty() || list.get(0).method_10711() == type)) return list;
		return new class_2499();
	}
}
