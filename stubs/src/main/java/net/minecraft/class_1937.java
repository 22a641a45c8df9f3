// Stand-in for Minecraft's World: blocks in shared chunks, heightmaps by scanning a column, sky light (15 with
// nothing opaque above, else 0), block light from the light-emitting blocks, raycasts, time, entities and sounds.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public abstract class class_1937 implements class_4538 {
	public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60656("overworld"));
	public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60656("the_nether"));

	public final boolean field_9236;
	protected final class_5321<class_1937> key;
	protected final Map<Long, class_2818> chunks;
	/** Positions of light-emitting blocks, shared like the chunks. */
	protected final Set<Long> lights;
	protected final class_5819 random = class_5819.method_43049(1234L);
	protected final List<class_1297> entities = new ArrayList<>();
	protected long time, timeOfDay;

	protected class_1937(boolean client, class_5321<class_1937> key, Map<Long, class_2818> chunks, Set<Long> lights) {
		field_9236 = client; this.key = key; this.chunks = chunks; this.lights = lights;
	}

	protected class_1937(boolean client, class_5321<class_1937> key) { this(client, key, new HashMap<>(), new HashSet<>()); }

	public class_5321<class_1937> method_27983() { return key; }
	public long method_8532() { return timeOfDay; }
	public long method_8510() { return time; }
	public class_5819 method_8409() { return random; }
	public int method_31607() { return -64; }
	public int method_31600() { return 320; }
	public abstract class_2802 method_8398();
	public abstract List<? extends class_1657> method_18456();
	public abstract class_1928 method_8450();

	public class_2818 chunkAt(class_2338 pos) { return chunks.get(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4)); }

	@Override public class_2680 method_8320(class_2338 pos) {
		class_2818 chunk = chunkAt(pos);
		// An unloaded chunk reads as plain air here; Minecraft's world loads the chunk, and gives
		// void air outside the build height.
		return chunk == null ? class_2246.field_10124.method_9564() : chunk.method_8320(pos);
	}

	@Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

	@Override public class_2586 method_8321(class_2338 pos) {
		class_2818 chunk = chunkAt(pos);
		return chunk == null ? null : chunk.blockEntities.get(pos.method_10062());
	}

	/** Sets a block in a loaded chunk; its block entity and light follow. */
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		// The flags are ignored here; Minecraft uses them to pick neighbour updates and client
		// syncing.
		class_2818 chunk = chunkAt(pos);
		if (chunk == null || pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) return false;
		class_2338 at = pos.method_10062();
		class_2680 old = chunk.set(at, state);
		if (old == state) return false;
		chunk.blockEntities.remove(at);
		if (state.method_31709()) chunk.blockEntities.put(at, new class_2586(at, state));
		if (state.method_26213() > 0) lights.add(at.method_10063());
		else lights.remove(at.method_10063());
		return true;
	}

	public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

	/** One above the highest block of the column that counts for the heightmap type. */
	public int method_8624(class_2902.class_2903 type, int x, int z) {
		class_2818 chunk = chunks.get(class_1923.method_8331(x >> 4, z >> 4));
		if (chunk == null) return method_31607();
		class_2338.class_2339 pos = new class_2338.class_2339();
		class_2826[] sections = chunk.method_12006();
		for (int s = sections.length - 1; s >= 0; s--) {
			if (sections[s].method_38292()) continue;
			for (int y = 15; y >= 0; y--) {
				int wy = chunk.method_31604(s) * 16 + y;
				if (type.counts(chunk.method_8320(pos.method_10103(x, wy, z)))) return wy + 1;
			}
		}
		return method_31607();
	}

	public int method_8314(class_1944 type, class_2338 pos) {
		if (type == class_1944.field_9284) {
			class_2818 chunk = chunkAt(pos);
			return chunk == null || chunk.opaqueTop(pos.method_10263(), pos.method_10260()) < pos.method_10264() ? 15 : 0;
		}
		// Block light here is the brightest emitter's luminance minus its Manhattan distance,
		// straight through walls, unlike Minecraft's, which spreads around opaque blocks; a torch
		// of 14 three blocks away gives 11.
		int best = 0;
		for (long l : lights) {
			class_2338 at = class_2338.method_10092(l);
			int d = Math.abs(at.method_10263() - pos.method_10263()) + Math.abs(at.method_10264() - pos.method_10264()) + Math.abs(at.method_10260() - pos.method_10260());
			best = Math.max(best, method_8320(at).method_26213() - d);
		}
		return best;
	}

	/** How much the sky light is dimmed now: none by day, 11 at night. */
	public int method_8594() {
		// Jumps between 0 and 11 at ticks 13000 and 23000; Minecraft ramps it with the sun angle
		// and with rain and thunder.
		long t = timeOfDay % 24000L;
		return t >= 13000L && t < 23000L ? 11 : 0;
	}

	public int method_22339(class_2338 pos) { return Math.max(method_8314(class_1944.field_9282, pos), method_8314(class_1944.field_9284, pos) - method_8594()); }

	public boolean method_8311(class_2338 pos) { return method_8314(class_1944.field_9284, pos) >= 15; }

	/** Steps block by block along the segment; the first full shape it enters stops it. */
	public class_3965 method_17742(class_3959 context) {
		class_243 from = context.method_17750(), to = context.method_17747();
		class_243 d = to.method_1020(from);
		int steps = (int) Math.ceil(d.method_1033() / 0.05) + 1;
		class_2338 last = null;
		for (int i = 0; i <= steps; i++) {
			class_2338 pos = class_2338.method_49638(from.method_1019(d.method_1021((double) i / steps)));
			if (pos.equals(last)) continue;
			last = pos;
			class_3965 hit = method_8320(pos).method_26220(this, pos).method_1092(from, to, pos);
			if (hit != null) return hit;
		}
		return class_3965.method_17778(to, class_2350.method_10142(-d.field_1352, -d.field_1351, -d.field_1350), class_2338.method_49638(to));
	}

	/**
	 * Plays nothing here; Minecraft's server world sends the sound to nearby players.
	 */
	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	public List<class_1297> entities() { return entities; }

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> test) {
		List<T> found = new ArrayList<>();
		for (class_1297 e : entities) {
			if (!e.method_31481() && type.isInstance(e) && e.method_5829().method_994(box) && test.test(type.cast(e))) found.add(type.cast(e));
		}
		return found;
	}

	public class_1657 method_18460(class_1297 entity, double range) {
		class_1657 best = null;
		double most = range < 0 ? Double.MAX_VALUE : range * range;
		for (class_1657 p : method_18456()) {
			double d = p.method_5858(entity);
			if (!p.method_7325() && d < most) { most = d; best = p; }
		}
		return best;
	}

	public boolean method_8649(class_1297 entity) {
		entity.method_5866(this);
		entities.add(entity);
		return true;
	}

	public void method_8525() {
	}
}
