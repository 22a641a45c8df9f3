// Stand-in for Minecraft's Block: builds its canonical states from the properties it declares.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 extends class_4970 implements class_1935 {
	private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
	private final class_2680 defaultState;
	/**
	 * Each block gets its own item here, named only "block item"; Minecraft's asItem looks the
	 * block up among registered block items and gives air when none exists.
	 */
	private final class_1792 item = new class_1792("block item");

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		List<Map<class_2769<?>, Comparable<?>>> all = new ArrayList<>();
		all.add(new LinkedHashMap<>());
		for (class_2769<?> property : properties()) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> values : all) {
				for (Comparable<?> value : property.method_11898()) {
					Map<class_2769<?>, Comparable<?>> with = new LinkedHashMap<>(values);
					with.put(property, value);
					next.add(with);
				}
			}
			all = next;
		}
		for (Map<class_2769<?>, Comparable<?>> values : all) states.put(values, new class_2680(this, Map.copyOf(values)));
		defaultState = states.get(all.get(0));
	}

	/** The properties of this block's states; the first value of each is the default. */
	protected List<class_2769<?>> properties() { return List.of(); }

	public final class_2680 method_9564() { return defaultState; }

	class_2680 stateWith(class_2680 state, class_2769<?> property, Object value) {
		if (!state.values.containsKey(property)) throw new IllegalArgumentException("no property " + property + " on " + this);
		Map<class_2769<?>, Comparable<?>> values = new HashMap<>(state.values);
		values.put(property, (Comparable<?>) value);
		class_2680 found = states.get(values);
		if (found == null) throw new IllegalArgumentException(value + " is no value of " + property);
		return found;
	}

	public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) { return new class_1799(this); }

	/** The loot table the block's drops come from: its own, or the one of the block it drops like. */
	public class_2960 method_26162() {
		class_2248 from = field_23155.drops != null ? field_23155.drops : this;
		class_2960 id = class_7923.field_41175.method_10221(from);
		return class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832());
	}

	public class_4970.class_2251 settings() { return field_23155; }

	@Override public class_1792 method_8389() { return item; }
	@Override public String toString() { class_2960 id = class_7923.field_41175.method_10221(this); return id == null ? "Block" : "Block{" + id + "}"; }
}
