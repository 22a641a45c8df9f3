// Part of the plain stand-in: the small driver for tests and the example. It boots the host, opens a world in a save
// folder, runs the one game loop (client tick, server tick, sync, a frame), moves and turns the player, uses blocks,
// opens screens and leaves; and it reads back what the stand-in recorded. Nothing here reaches past the mod's hooks.
package standin;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3928;
import net.minecraft.class_3965;
import net.minecraft.class_435;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class Driver {
	public final class_310 client;
	public MinecraftServer server;
	public class_3222 player;
	private final Map<UUID, class_1297> mirrored = new HashMap<>();
	public float tickDelta = 0.5F;

	private Driver(class_310 client) { this.client = client; }

	/** Boots the host (entrypoints), starts the client (sound device, renderers, CLIENT_STARTED) at the title screen. */
	public static Driver boot(Path runFolder) throws Exception {
		Loader.boot();
		class_310 client = new class_310(runFolder);
		client.start();
		client.render(0);
		return new Driver(client);
	}

	/** Opens (or reopens) the world in the folder; a new world starts at the first tick of the given day. */
	public Driver open(Path save, int day, double x, double z) {
		server = new MinecraftServer(save);
		client.field_1766 = server;
		client.method_1507(new class_3928());
		client.render(0);
		class_3218 world = server.method_30002();
		boolean loaded = server.start();
		if (!loaded) world.method_29199((day - 1) * 24000L);
		client.method_1507(new class_435());
		client.render(0);
		player = new class_3222(world);
		player.method_5808(x, 0, z, 0, 0);
		world.loadChunksAround(player);
		player.method_5808(x, world.method_8624(net.minecraft.class_2902.class_2903.field_13203, (int) Math.floor(x), (int) Math.floor(z)), z, 0, 0);
		class_638 clientWorld = new class_638(world);
		class_746 self = new class_746(clientWorld);
		self.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
		clientWorld.addPlayer(self);
		client.field_1687 = clientWorld;
		client.field_1724 = self;
		mirrored.clear();
		server.join(player);
		client.method_1507(null);
		sync();
		return this;
	}

	public class_3218 world() { return server.method_30002(); }
	public class_746 self() { return client.field_1724; }

	/** Runs game-loop ticks: client tick, server tick, sync, one frame. */
	public Driver tick(int n) {
		for (int i = 0; i < n; i++) {
			client.tick();
			if (client.field_1766 == null) server = null;
			if (server != null && !client.method_1493()) server.tick();
			sync();
			client.render(tickDelta);
		}
		return this;
	}

	/** One more frame between ticks, drawn with tickDelta. */
	public Driver frame() { client.render(tickDelta); return this; }

	/** Puts the player somewhere, facing some way (yaw 0 looks to +Z, -90 to +X). */
	public Driver place(double x, double y, double z, float yaw, float pitch) {
		self().method_5808(x, y, z, yaw, pitch);
		return this;
	}

	public Driver turn(float yaw, float pitch) {
		self().method_36456(yaw);
		self().method_36457(pitch);
		return this;
	}

	/** A block use by the player: the use event first, then the block's own use (a door swings, a chest opens). */
	public class_1269 use(class_2338 pos) {
		class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
		for (UseBlockCallback l : UseBlockCallback.EVENT.listeners()) {
			class_1269 result = l.interact(player, world(), class_1268.field_5808, hit);
			if (result != class_1269.field_5811) return result;
		}
		class_2680 state = world().method_8320(pos);
		if (state.method_26204() instanceof class_2323 door) door.method_10033(player, world(), state, pos, !state.method_11654(class_2323.field_10945));
		if (state.method_27852(net.minecraft.class_2246.field_10034)) player.field_7512 = new net.minecraft.class_1703();
		return class_1269.field_5812;
	}

	public Driver screen(class_437 screen) { client.method_1507(screen); return this; }

	/** Leaves the world the way the pause menu does, back to the title screen. */
	public void leave() {
		client.method_56134(new net.minecraft.class_424(net.minecraft.class_2561.method_43471("menu.savingLevel")));
		client.method_1507(new net.minecraft.class_442());
		server = null;
	}

	public List<class_3218.Sound> sounds() { return world().heard; }

	/** What crosses between the integrated server and the client after each tick. */
	private void sync() {
		if (client.field_1766 == null) server = null;
		if (server == null || client.field_1687 == null) return;
		class_3218 world = world();
		class_638 clientWorld = client.field_1687;
		class_746 self = client.field_1724;
		player.method_5808(self.method_23317(), self.method_23318(), self.method_23321(), self.method_36454(), self.method_36455());
		player.method_5660(self.method_5715());
		player.method_31548().field_7545 = self.method_31548().field_7545;
		player.usingItem = self.usingItem;
		if (self.field_6252) player.method_6104(class_1268.field_5808);
		self.field_6252 = false;
		clientWorld.setTime(world.method_8510(), world.method_8532());
		for (class_1297 e : world.entities()) {
			if (e instanceof class_3222) continue;
			class_1297 copy = mirrored.get(e.method_5667());
			if (copy == null) {
				copy = e.method_5864().method_5883(clientWorld);
				if (copy == null) continue;
				copy.method_5826(e.method_5667());
				mirrored.put(e.method_5667(), copy);
				clientWorld.method_8649(copy);
			}
			copy.method_5808(e.method_23317(), e.method_23318(), e.method_23321(), e.method_36454(), e.method_36455());
			copy.method_5841().copyFrom(e.method_5841());
			if (e instanceof class_1309 living && copy instanceof class_1309 mirror) {
				mirror.method_5636(living.field_6283);
				mirror.method_5847(living.method_5791());
				for (class_1304 slot : class_1304.values()) mirror.method_5673(slot, living.method_6118(slot));
			}
		}
		mirrored.values().removeIf(copy -> {
			class_1297 e = world.method_14190(copy.method_5667());
			if (e == null) copy.method_31472();
			return e == null;
		});
		List<class_3218.Sound> sounds = world.sounds;
		for (class_3218.Sound s : sounds) client.method_1483().method_4873(new class_1109(s.sound(), s.category(), s.volume(), s.pitch(), world.method_8409(), s.x(), s.y(), s.z()));
		sounds.clear();
		List<Packet> outgoing = player.field_13987.outgoing;
		for (Packet p : List.copyOf(outgoing)) ClientPlayNetworking.receive(p, client);
		outgoing.clear();
	}
}
