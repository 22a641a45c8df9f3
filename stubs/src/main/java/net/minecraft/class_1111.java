// Stand-in for Minecraft's Sound: one sound file of an event.
package net.minecraft;

public class class_1111 {
	private final class_2960 id;

	public class_1111(class_2960 id) { this.id = id; }

	public class_2960 method_4767() { return id; }
}
