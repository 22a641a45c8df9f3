// Stand-in for Minecraft's WorldRenderer: reloading rebuilds the chunk meshes, whose grass and foliage tints are
// taken from BiomeColors as a mesh build would.
package net.minecraft;

public class class_761 {
	private final class_310 client;
	public int reloads;
	public int grassTint, foliageTint;

	public class_761(class_310 client) { this.client = client; }

	public void method_3279() {
		reloads++;
		if (client.field_1687 == null || client.field_1724 == null) return;
		grassTint = class_1163.getGrassColor(client.field_1687, client.field_1724.method_24515());
		foliageTint = class_1163.getFoliageColor(client.field_1687, client.field_1724.method_24515());
	}
}
