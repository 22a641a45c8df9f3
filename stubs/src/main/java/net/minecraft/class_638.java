// Stand-in for Minecraft's ClientWorld: the same blocks as the server's world, mirrored entities, the sky.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
	private final class_631 chunkManager;
	private final class_1928 rules = new class_1928();
	private final List<class_746> players = new ArrayList<>();

	public class_638(class_3218 server) {
		super(true, server.method_27983(), server.chunks, server.lights);
		chunkManager = new class_631(chunks);
	}

	public class_631 method_2935() { return chunkManager; }
	@Override public class_2802 method_8398() { return chunkManager; }
	@Override public List<class_746> method_18456() { return players; }
	@Override public class_1928 method_8450() { return rules; }
	public void setTime(long time, long timeOfDay) { this.time = time; this.timeOfDay = timeOfDay; }

	public void addPlayer(class_746 player) { players.add(player); entities.add(player); }
	public void tickEntities() {
		for (class_1297 e : List.copyOf(entities)) if (!e.method_31481() && !(e instanceof class_746)) e.method_5773();
		entities.removeIf(class_1297::method_31481);
	}

	/**
	 * The sky, cloud and star values are fixed pairs chosen by one world value, whereas the game
	 * works them out from time, biome and weather.
	 */
	public class_243 getSkyColor(class_243 cameraPos, float tickDelta) { return method_8594() > 0 ? new class_243(0.0, 0.0, 0.1) : new class_243(0.47, 0.65, 1.0); }
	public class_243 getCloudsColor(float tickDelta) { return method_8594() > 0 ? new class_243(0.1, 0.1, 0.15) : new class_243(1.0, 1.0, 1.0); }
	public float getStarBrightness(float tickDelta) { return method_8594() > 0 ? 0.5F : 0.0F; }
	public float getSkyBrightness(float tickDelta) { return method_8594() > 0 ? 0.2F : 1.0F; }
}
