// Stand-in for Minecraft's EntityType and its Builder; the vanilla types the mod names are registered here.
package net.minecraft;

public class class_1299<T extends class_1297> {
	public static final class_1299<class_1430> field_6085 = vanilla("cow", class_1430::new, class_1311.field_6294, 0.9F, 1.4F);
	public static final class_1299<class_1452> field_6093 = vanilla("pig", class_1452::new, class_1311.field_6294, 0.9F, 0.9F);
	public static final class_1299<class_1428> field_6132 = vanilla("chicken", class_1428::new, class_1311.field_6294, 0.4F, 0.7F);
	public static final class_1299<class_1472> field_6115 = vanilla("sheep", class_1472::new, class_1311.field_6294, 0.9F, 1.3F);
	public static final class_1299<class_1646> field_6077 = vanilla("villager", class_1646::new, class_1311.field_17715, 0.6F, 1.95F);
	public static final class_1299<class_1642> field_6051 = vanilla("zombie", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_3222> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6F, 1.8F);

	private final class_4049<T> factory;
	private final class_1311 group;
	private final float width, height;
	private final int trackingRange, trackingInterval;
	private final String name;

	private class_1299(class_4049<T> factory, class_1311 group, float width, float height, int trackingRange, int trackingInterval, String name) {
		this.factory = factory; this.group = group; this.width = width; this.height = height;
		this.trackingRange = trackingRange; this.trackingInterval = trackingInterval; this.name = name;
	}

	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, class_1311 group, float w, float h) {
		class_1299<T> type = class_1300.method_5903(factory, group).method_17687(w, h).method_5905(id);
		class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), type);
		// Every type gets the same shared defaults and only movement speed differs, whereas in the
		// game a cow, for example, has 10 maximum health and 0.2 speed, and a zombie has a follow
		// range of 35.
		class_5135.put(type, id.equals("zombie") ? class_1308.method_26828().method_26868(class_5134.field_23719, 0.23).method_26866()
				: class_1308.method_26828().method_26868(class_5134.field_23719, id.equals("villager") ? 0.5 : 0.25).method_26866());
		return type;
	}

	/** A new entity of this type in the world, not yet spawned. */
	public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }
	public class_1311 method_5891() { return group; }
	public float width() { return width; }
	public float height() { return height; }
	public int method_18387() { return trackingRange; }
	public int method_18388() { return trackingInterval; }
	public String method_5882() { return name; }
	@Override public String toString() { return "EntityType{" + name + "}"; }

	public interface class_4049<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	public static class class_1300<T extends class_1297> {
		private final class_4049<T> factory;
		private final class_1311 group;
		private float width = 0.6F, height = 1.8F;
		private int trackingRange = 5, trackingInterval = 3;

		private class_1300(class_4049<T> factory, class_1311 group) { this.factory = factory; this.group = group; }

		public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory, group); }
		public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
		public class_1300<T> method_27299(int range) { trackingRange = range; return this; }
		public class_1300<T> method_27300(int interval) { trackingInterval = interval; return this; }
		public class_1299<T> method_5905(String id) { return new class_1299<>(factory, group, width, height, trackingRange, trackingInterval, id); }
	}
}
