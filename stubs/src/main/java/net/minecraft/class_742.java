// Stand-in for Minecraft's AbstractClientPlayerEntity: the skin the player wears.
package net.minecraft;

public abstract class class_742 extends class_1657 {
	private class_8685 skin = new class_8685(class_1068.method_4649(), class_8685.class_7920.field_41123);

	protected class_742(class_638 world) { super(world); }

	public class_8685 method_52814() { return skin; }
	public void setSkin(class_8685 skin) { this.skin = skin; }
}
