// Stand-in for Minecraft's ServerWorld: flat chunks (bedrock, stone, dirt, grass) made within the view distance of
// each player and never unloaded; the tick (time, entities through their AI, natural spawns); saving to a folder.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
	/**
	 * Fixed here, whereas the game's server takes its view distance from its settings.
	 */
	public static final int VIEW_DISTANCE = 8;
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();
	private final class_2802 chunkManager = new class_2802(chunks);
	private final class_26 states;
	private final class_1928 rules = new class_1928();
	private final class_5138 structures = new class_5138();
	/** Sounds played since the client last heard them, and all played so far. */
	public final List<Sound> sounds = new ArrayList<>(), heard = new ArrayList<>();
	public boolean raining, thundering;

	public record Sound(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, long tick) {}

	public class_3218(MinecraftServer server, Path folder) {
		super(false, class_1937.field_25179);
		this.server = server;
		this.states = new class_26(folder.resolve("data"));
	}

	public MinecraftServer method_8503() { return server; }
	@Override public class_2802 method_8398() { return chunkManager; }
	@Override public List<class_3222> method_18456() { return players; }
	@Override public class_1928 method_8450() { return rules; }
	public class_26 method_17983() { return states; }
	public class_5138 method_27056() { return structures; }
	public Iterable<class_1297> method_27909() { return List.copyOf(entities); }
	public class_1297 method_14190(UUID id) {
		for (class_1297 e : entities) if (!e.method_31481() && e.method_5667().equals(id)) return e;
		return null;
	}
	public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }
	/**
	 * The clear and rain durations are ignored, unlike the game, which counts them down to end the
	 * weather; here the flags stay as set until the next call.
	 */
	public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) { this.raining = raining; this.thundering = thundering; }

	/**
	 * Always reports success, unlike the game, which returns false when the entity cannot be
	 * added, for example when its UUID is already in use.
	 */
	@Override public boolean method_8649(class_1297 entity) {
		super.method_8649(entity);
		for (ServerEntityEvents.Load l : ServerEntityEvents.ENTITY_LOAD.listeners()) l.onLoad(entity, this);
		return true;
	}

	/**
	 * The excepted player is ignored and every sound is recorded, whereas the game leaves that
	 * player out when it sends the sound.
	 */
	@Override public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
		Sound s = new Sound(x, y, z, sound, category, volume, pitch, time);
		sounds.add(s);
		heard.add(s);
	}

	public void addPlayer(class_3222 player) { players.add(player); entities.add(player); loadChunksAround(player); }
	public void removePlayer(class_3222 player) { players.remove(player); entities.remove(player); }

	/**
	 * Unlike the game's tick, weather never changes here and there are no block, fluid or random
	 * ticks.
	 */
	public void tick() {
		time++;
		if (rules.method_20746(class_1928.field_19396).method_20753()) timeOfDay++;
		for (class_3222 player : players) loadChunksAround(player);
		for (class_1297 entity : List.copyOf(entities)) if (!entity.method_31481()) entity.method_5773();
		class_1948.spawn(this);
		entities.removeIf(class_1297::method_31481);
	}

	public void loadChunksAround(class_1297 player) {
		class_1923 at = player.method_31476();
		for (int x = at.field_9181 - VIEW_DISTANCE; x <= at.field_9181 + VIEW_DISTANCE; x++) {
			for (int z = at.field_9180 - VIEW_DISTANCE; z <= at.field_9180 + VIEW_DISTANCE; z++) {
				chunks.computeIfAbsent(class_1923.method_8331(x, z), k -> flat(new class_1923((int) (long) k, (int) (k >> 32))));
			}
		}
	}

	private class_2818 flat(class_1923 pos) {
		class_2818 chunk = new class_2818(pos, class_2246.field_10124.method_9564());
		// The sections from y -48 to 47 are stone through.
		for (int y = -48; y < 48; y += 16) chunk.method_12006()[chunk.method_31602(y)] = new class_2826(class_2246.field_10340.method_9564());
		class_2338.class_2339 p = new class_2338.class_2339();
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				for (int y = -64; y < 64; y = y == -49 ? 48 : y + 1) {
					class_2680 state = y == -64 ? class_2246.field_9987.method_9564() : y < 60 ? class_2246.field_10340.method_9564()
							: y < 63 ? class_2246.field_10566.method_9564() : class_2246.field_10219.method_9564();
					chunk.set(p.method_10103(pos.method_8326() + x, y, pos.method_8328() + z), state);
				}
			}
		}
		return chunk;
	}

	// --- saving ---

	public void save(Path folder) {
		states.method_125();
		class_2487 level = new class_2487();
		level.method_10544("time", time);
		level.method_10544("timeOfDay", timeOfDay);
		level.method_10556("doDaylightCycle", rules.method_20746(class_1928.field_19396).method_20753());
		level.method_10556("doWeatherCycle", rules.method_20746(class_1928.field_19406).method_20753());
		class_2499 list = new class_2499();
		for (class_2818 chunk : chunks.values()) list.add(saveChunk(chunk));
		level.method_10566("chunks", list);
		class_2499 saved = new class_2499();
		for (class_1297 e : entities) if (!(e instanceof class_1657) && !e.method_31481()) saved.add(e.method_5647(new class_2487()));
		level.method_10566("entities", saved);
		class_26.write(folder.resolve("level.dat"), level);
	}

	/** Reads a saved world back; its entities are loaded as the game does, with ENTITY_LOAD. */
	public boolean load(Path folder) {
		class_2487 level = class_26.read(folder.resolve("level.dat"));
		if (level == null) return false;
		time = level.method_10537("time");
		timeOfDay = level.method_10537("timeOfDay");
		rules.method_20746(class_1928.field_19396).method_20758(level.method_10577("doDaylightCycle"), server);
		rules.method_20746(class_1928.field_19406).method_20758(level.method_10577("doWeatherCycle"), server);
		class_2499 list = level.method_10554("chunks", 10);
		for (int i = 0; i < list.size(); i++) loadChunk(list.method_10602(i));
		class_2499 saved = level.method_10554("entities", 10);
		for (int i = 0; i < saved.size(); i++) {
			class_2487 nbt = saved.method_10602(i);
			class_1297 e = class_7923.field_41177.method_10223(class_2960.method_60654(nbt.method_10558("id"))).method_5883(this);
			e.method_5651(nbt);
			method_8649(e);
		}
		return true;
	}

	private static class_2487 saveChunk(class_2818 chunk) {
		class_2487 nbt = new class_2487();
		nbt.method_10569("x", chunk.method_12004().field_9181);
		nbt.method_10569("z", chunk.method_12004().field_9180);
		Map<class_2680, Integer> palette = new LinkedHashMap<>();
		// Per section: one entry -1 - state for a section of one state, else its 4096 states.
		int[] blocks = new int[class_2818.SECTIONS * 4096];
		int n = 0;
		for (class_2826 section : chunk.method_12006()) {
			class_2680 first = section.get(0, 0, 0);
			if (!section.method_19523(st -> st != first)) {
				blocks[n++] = -1 - palette.computeIfAbsent(first, k -> palette.size());
				continue;
			}
			for (int i = 0; i < 4096; i++) blocks[n++] = palette.computeIfAbsent(section.get(i & 15, i >> 8, (i >> 4) & 15), k -> palette.size());
		}
		class_2499 names = new class_2499();
		for (class_2680 state : palette.keySet()) {
			class_2487 entry = new class_2487();
			entry.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
			class_2487 props = new class_2487();
			state.values.forEach((k, v) -> props.method_10582(k.method_11899(), v.toString()));
			entry.method_10566("Properties", props);
			names.add(entry);
		}
		nbt.method_10566("palette", names);
		nbt.method_10566("blocks", new class_2495(java.util.Arrays.copyOf(blocks, n)));
		return nbt;
	}

	private void loadChunk(class_2487 nbt) {
		class_1923 pos = new class_1923(nbt.method_10550("x"), nbt.method_10550("z"));
		class_2818 chunk = new class_2818(pos, class_2246.field_10124.method_9564());
		class_2499 names = nbt.method_10554("palette", 10);
		List<class_2680> palette = new ArrayList<>();
		for (int i = 0; i < names.size(); i++) {
			class_2487 entry = names.method_10602(i);
			class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(entry.method_10558("Name")));
			class_2680 state = block.method_9564();
			class_2487 props = entry.method_10562("Properties");
			for (class_2769<?> property : state.values.keySet()) {
				String value = props.method_10558(property.method_11899());
				for (Object v : property.method_11898()) if (v.toString().equals(value)) state = with(state, property, v);
			}
			palette.add(state);
		}
		int[] blocks = nbt.method_10561("blocks");
		for (int s = 0, i = 0; s < class_2818.SECTIONS; s++) {
			boolean uniform = blocks[i] < 0;
			class_2680 fill = uniform ? palette.get(-1 - blocks[i++]) : null;
			if (uniform && fill.method_26213() == 0 && !fill.method_31709()) {
				chunk.method_12006()[s] = new class_2826(fill);
				continue;
			}
			for (int j = 0; j < 4096; j++) {
				class_2680 state = uniform ? fill : palette.get(blocks[i++]);
				class_2338 at = new class_2338(pos.method_8326() + (j & 15), chunk.method_31604(s) * 16 + (j >> 8), pos.method_8328() + ((j >> 4) & 15));
				chunk.set(at, state);
				if (state.method_31709()) chunk.blockEntities.put(at, new class_2586(at, state));
				if (state.method_26213() > 0) lights.add(at.method_10063());
			}
		}
		chunks.put(pos.method_8324(), chunk);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static class_2680 with(class_2680 state, class_2769 property, Object value) { return state.method_11657(property, (Comparable) value); }
}
