// Stand-in for Minecraft's DownloadingTerrainScreen.
package net.minecraft;

public class class_435 extends class_437 {
	public class_435() { super(class_2561.method_43471("multiplayer.downloadingTerrain")); }
}
