// Stand-in for Minecraft's integrated server: one overworld in a save folder; starting fires SERVER_STARTED, each
// tick ticks the world then fires END_SERVER_TICK, stopping fires SERVER_STOPPING and saves.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MinecraftServer {
	private final Path folder;
	private final class_3218 overworld;
	private int ticks;

	public MinecraftServer(Path folder) {
		this.folder = folder;
		this.overworld = new class_3218(this, folder);
	}

	public class_3218 method_30002() { return overworld; }
	public int method_3780() { return ticks; }
	public Path folder() { return folder; }

	/** Reads the save if there is one; true when there was. */
	public boolean start() {
		boolean loaded = overworld.load(folder);
		for (ServerLifecycleEvents.ServerStarted l : ServerLifecycleEvents.SERVER_STARTED.listeners()) l.onServerStarted(this);
		return loaded;
	}

	public void join(class_3222 player) {
		overworld.addPlayer(player);
		for (ServerPlayConnectionEvents.Join l : ServerPlayConnectionEvents.JOIN.listeners()) l.onPlayReady(player.field_13987, new PacketSender() {}, this);
	}

	public void tick() {
		ticks++;
		overworld.tick();
		for (ServerTickEvents.EndTick l : ServerTickEvents.END_SERVER_TICK.listeners()) l.onEndTick(this);
	}

	public void stop() {
		for (ServerLifecycleEvents.ServerStopping l : ServerLifecycleEvents.SERVER_STOPPING.listeners()) l.onServerStopping(this);
		overworld.save(folder);
	}
}
