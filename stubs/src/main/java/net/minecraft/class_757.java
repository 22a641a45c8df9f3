// Stand-in for Minecraft's GameRenderer: works out the field of view of each frame.
package net.minecraft;

public class class_757 {
	private final class_310 client;
	public double lastFov;

	public class_757(class_310 client) { this.client = client; }

	public double getFov(float tickDelta) { return client.field_1690.method_41808().method_41753(); }

	public void render(float tickDelta) { lastFov = getFov(tickDelta); }
}
