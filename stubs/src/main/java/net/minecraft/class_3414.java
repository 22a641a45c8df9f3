// Stand-in for Minecraft's SoundEvent.
package net.minecraft;

public class class_3414 {
	private final class_2960 id;

	public class_3414(class_2960 id) { this.id = id; }

	/**
	 * Also registers the event, unlike the game's, which only builds it.
	 */
	public static class_3414 method_47908(class_2960 id) { return class_2378.method_10230(class_7923.field_41172, id, new class_3414(id)); }
	public class_2960 method_14833() { return id; }
	@Override public String toString() { return id.toString(); }
}
