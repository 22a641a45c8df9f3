/*
 * Plays day 2 through one shared driver. Each test opens its own save at day 2, and the after-each
 * hook leaves it. Tests build scenes with set and fill, tick for set lengths and then read blocks
 * and the server's horror state. They check the classic chunks, warp sites, the shadow watcher,
 * the dark stare and the room. The offView here only holds while the player stays at the origin
 * facing +Z, so the tests that move the player measure with yawTo instead.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.block.ModBlocks;
import com.valneza.entity.ModEntities;
import com.valneza.entity.WatcherEntity;
import com.valneza.net.HorrorPayload;
import com.valneza.server.HorrorState;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2350;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** Day 2 as a player meets it: the world opens at 24000 with the player at the origin looking to +Z. */
class DayTwoTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
	}

	@AfterEach
	void leave() {
		if (host.server != null) host.leave();
	}

	static void open(String save) {
		host.open(run.resolve(save), 2, 0.5, 0.5);
	}

	static HorrorState state() {
		return HorrorState.get(host.server);
	}

	static class_2680 at(int x, int y, int z) {
		return host.world().method_8320(new class_2338(x, y, z));
	}

	static void set(int x, int y, int z, class_2680 state) {
		host.world().method_8652(new class_2338(x, y, z), state, 3);
	}

	static void fill(int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
		for (class_2338 p : class_2338.method_10097(new class_2338(x1, y1, z1), new class_2338(x2, y2, z2))) host.world().method_8652(p, block.method_9564(), 3);
	}

	/** Degrees between the player's view (+Z from the origin) and a point on the ground. */
	static double offView(double x, double z) {
		// Angle of the point (|dx|, dz) from +Z. A point at dx 10, dz 0 gives 90, and one straight
		// behind gives 180. It is only valid for a player at 0.5, 0.5 looking to +Z.
		return Math.toDegrees(Math.atan2(Math.abs(x - 0.5), z - 0.5));
	}

	@Test
	void classicLandTurnsChunksOutOfSightAndRecordsThem() {
		open("classic");
		// A birch log lying along X. Each scene row is local x, y, z, the block placed, then the
		// block a turned chunk must hold there instead.
		class_2680 birchLog = class_2246.field_10511.method_9564().method_11657(class_2741.field_12496, class_2350.class_2351.field_11048);
		// In every loaded chunk: a fallen birch log under birch leaves, a flower, granite, a deep coal ore, snow in the
		// open and under dirt, and two blocks of blue ice side by side.
		Object[][] scene = {
			{8, 64, 8, birchLog, class_2246.field_10431.method_9564().method_11657(class_2741.field_12496, class_2350.class_2351.field_11048)},
			{8, 65, 8, class_2246.field_10539.method_9564(), class_2246.field_10503.method_9564().method_11657(class_2397.field_11200, true)},
			{3, 64, 5, class_2246.field_9995.method_9564(), class_2246.field_10124.method_9564()},
			{2, 63, 2, class_2246.field_10474.method_9564(), class_2246.field_10340.method_9564()},
			{2, 50, 2, class_2246.field_29219.method_9564(), class_2246.field_10418.method_9564()},
			{12, 63, 12, class_2246.field_10491.method_9564(), class_2246.field_10219.method_9564()},
			{12, 61, 12, class_2246.field_10491.method_9564(), class_2246.field_10566.method_9564()},
			{4, 63, 4, class_2246.field_10384.method_9564(), class_2246.field_10182.method_9564()},
			{5, 63, 4, class_2246.field_10384.method_9564(), class_2246.field_10449.method_9564()}};
		// Places the nine scene blocks at the same local spots in all 17 by 17 chunks around the
		// origin. cx << 4 is the chunk's first block, so cx -2 gives -32.
		for (int cx = -8; cx <= 8; cx++) for (int cz = -8; cz <= 8; cz++) for (Object[] b : scene) set((cx << 4) + (int) b[0], (int) b[1], (cz << 4) + (int) b[2], (class_2680) b[3]);
		// Gives the director 600 ticks to turn chunks.
		host.tick(600);

		int recorded = 0;
		for (int cx = -8; cx <= 8; cx++) {
			for (int cz = -8; cz <= 8; cz++) {
				// A recorded chunk must be at least 80 degrees off the view, within 7 chunks on
				// either axis and never the player's own chunk. Its blocks must all be the second,
				// turned column of the scene.
				boolean classic = state().classicChunks.contains(class_1923.method_8331(cx, cz));
				double off = offView((cx << 4) + 8, (cz << 4) + 8);
				if (classic) {
					recorded++;
					assertTrue(off >= 80 && Math.max(Math.abs(cx), Math.abs(cz)) <= 7 && (cx != 0 || cz != 0), cx + "," + cz);
				} else if (off >= 60 || cx == 0 && cz == 0) {
					continue;
				}
				// Block states are compared by identity, since each state is a single shared
				// instance.
				for (Object[] b : scene) assertSame(b[classic ? 4 : 3], at((cx << 4) + (int) b[0], (int) b[1], (cz << 4) + (int) b[2]), cx + "," + cz + " " + b[1]);
			}
		}
		// At least 10 chunks must have turned.
		assertTrue(recorded >= 10, "chunks turned: " + recorded);
	}

	/** The oak tree each chunk holds in the anomaly test, at local 3, 5: a trunk and a crown of leaves. */
	static class_2248 treeWorld(int x, int y, int z) {
		// Local coordinates by bitmask, which also works for negatives: x -13 gives 3.
		int lx = x & 15, lz = z & 15;
		if (lx == 3 && lz == 5 && y >= 64 && y <= 67) return class_2246.field_10431;
		if (Math.abs(lx - 3) <= 1 && Math.abs(lz - 5) <= 1 && y == 68) return class_2246.field_10503;
		// Otherwise it returns the flat layers: one block at -64, another below 60, a third up to
		// 62, a top layer at 63 and air above.
		return y == -64 ? class_2246.field_9987 : y < 60 ? class_2246.field_10340 : y < 63 ? class_2246.field_10566 : y == 63 ? class_2246.field_10219 : class_2246.field_10124;
	}

	@Test
	void anomaliesAreMadeBehindThePlayerRecordedAndSpaced() {
		open("anomalies");
		// Plants the same tree in every chunk from -128 to 128, so every untouched chunk matches
		// treeWorld.
		for (int x = -128; x <= 128; x += 16) for (int z = -128; z <= 128; z += 16) {
			fill(x + 3, 64, z + 5, x + 3, 67, z + 5, class_2246.field_10431);
			fill(x + 2, 68, z + 4, x + 4, 68, z + 6, class_2246.field_10503);
		}
		// No site exists after 1199 ticks and exactly one after 1200, so the first anomaly comes
		// on that tick.
		host.tick(1199);
		assertTrue(state().warpSites.isEmpty());
		host.tick(1);
		assertEquals(1, state().warpSites.size());
		// A site holds x, z, kind and a fourth value that must be 2 on this day.
		int[] site = state().warpSites.get(0);
		// Day 2 before 6000: a chunk copied up or down, or mirrored onto its neighbour (no buildings stand here).
		assertTrue(site[2] == 0 || site[2] == 1, "kind " + site[2]);
		assertEquals(2, site[3]);
		// Rounds the site down to its chunk's first block: >> 4 << 4 floors, so -5 gives -16.
		int x0 = site[0] >> 4 << 4, z0 = site[1] >> 4 << 4;
		assertTrue(offView(x0 + 8, z0 + 8) >= 80, "behind");
		// Distance from the player at 0.5, 0.5 to the nearest point of the chunk's 16 by 16 square
		// must be at least 8. Each axis term is 0 while the player lies within the chunk's span on
		// that axis.
		assertTrue(Math.hypot(Math.max(0, Math.max(x0 - 0.5, 0.5 - x0 - 16)), Math.max(0, Math.max(z0 - 0.5, 0.5 - z0 - 16))) >= 8, "not next to the player");
		boolean changed = false;
		// Compares each block of the chunk from y 40 to 100 with the untouched layout.
		for (class_2338 p : class_2338.method_10097(new class_2338(x0, 40, z0), new class_2338(x0 + 15, 100, z0 + 15))) {
			changed |= !host.world().method_8320(p).method_27852(treeWorld(p.method_10263(), p.method_10264(), p.method_10260()));
		}
		assertTrue(changed, "the chunk at the site changed");

		// By 1200 + 4600 = 5800 ticks there must be at least three sites, each marked 2, and no
		// two within 32 blocks.
		host.tick(4600);
		List<int[]> sites = state().warpSites;
		assertTrue(sites.size() >= 3, "sites " + sites.size());
		for (int[] a : sites) {
			assertEquals(2, a[3]);
			// a == b skips each site's comparison with itself, by identity.
			for (int[] b : sites) assertTrue(a == b || Math.hypot(a[0] - b[0], a[1] - b[1]) >= 32, "spaced");
		}
	}

	@Test
	void aBuildingBehindThePlayerIsCopiedOrRotsOutOfSight() {
		open("building");
		// Eight cobblestones in every chunk: too few to be a building, but enough that no chunk is free for the
		// chunk anomalies, so only the house can be broken.
		for (int x = -128; x <= 128; x += 16) for (int z = -128; z <= 128; z += 16) fill(x, 63, z + 15, x + 7, 63, z + 15, class_2246.field_10445);
		// A closed 7 by 7 cobblestone box 4 high, hollowed to a 5 by 5 room, with a roof at 68. It
		// is centred on x 0, z -25, behind the player.
		fill(-3, 64, -28, 3, 67, -22, class_2246.field_10445);
		fill(-2, 64, -27, 2, 67, -23, class_2246.field_10124);
		fill(-3, 68, -28, 3, 68, -22, class_2246.field_10161);
		// A snapshot of the box from -25, 60, -50 to 25, 100, 0: 51 * 41 * 51 states in the same
		// iteration order used for the comparison below.
		class_2680[] before = new class_2680[51 * 41 * 51];
		int i = 0;
		for (class_2338 p : class_2338.method_10097(new class_2338(-25, 60, -50), new class_2338(25, 100, 0))) before[i++] = host.world().method_8320(p);
		host.tick(1200);
		assertEquals(1, state().warpSites.size());
		int[] site = state().warpSites.get(0);
		// The only site must be a building, kind 8, at the house's centre 0, -25.
		assertEquals(8, site[2], "a building");
		assertEquals(0, site[0]);
		assertEquals(-25, site[1]);
		int changed = 0;
		i = 0;
		// More than 10 states in the box must differ from the snapshot, compared by identity.
		for (class_2338 p : class_2338.method_10097(new class_2338(-25, 60, -50), new class_2338(25, 100, 0))) if (before[i++] != host.world().method_8320(p)) changed++;
		assertTrue(changed > 10, "changed " + changed);
	}

	static WatcherEntity find(Object type) {
		// First live entity of the type, cast to a watcher, so it must only be used with a watcher
		// type such as the shadow.
		for (class_1297 e : host.world().entities()) if (e.method_5864() == type && !e.method_31481()) return (WatcherEntity) e;
		return null;
	}

	static float yawTo(double x, double z) {
		// Yaw that faces a point from the player, as atan2(-dx, dz) in degrees.
		return (float) Math.toDegrees(Math.atan2(-(x - host.player.method_23317()), z - host.player.method_23321()));
	}

	@Test
	void theShadowAppearsBehindFleesWhenSeenAndIsGoneOnceUnseen() {
		open("shadow");
		// Logs 3 high every 5 blocks from x -30 to 30 and z -27 to -12, behind the player, for the
		// shadow to stand beside.
		for (int x = -30; x <= 30; x += 5) for (int z = -27; z <= -12; z += 5) fill(x, 64, z, x, 66, z, class_2246.field_10431);
		// The shadow must appear on exactly tick 1800.
		host.tick(1799);
		assertEquals(null, find(ModEntities.SHADOW));
		host.tick(1);
		WatcherEntity shadow = find(ModEntities.SHADOW);
		assertNotNull(shadow);
		double dist = shadow.method_19538().method_1022(host.player.method_19538());
		// The shadow must be 11 to 33 blocks away and at least 95 degrees off the view.
		assertTrue(dist >= 11 && dist <= 33 && offView(shadow.method_23317(), shadow.method_23321()) >= 95, "behind, " + dist);
		class_2338 stand = shadow.method_24515();
		boolean cover = false;
		// Looks for a log at feet or head height in each direction of this set around the shadow's
		// block.
		for (class_2350 d : class_2350.class_2353.field_11062) cover |= at(stand.method_10263() + d.method_10148(), stand.method_10264(), stand.method_10260() + d.method_10165()).method_27852(class_2246.field_10431)
				|| at(stand.method_10263() + d.method_10148(), stand.method_10264() + 1, stand.method_10260() + d.method_10165()).method_27852(class_2246.field_10431);
		assertTrue(cover, "beside a tree");

		// Facing the shadow for 30 ticks makes it move more than 2 blocks from its spot.
		host.turn(yawTo(shadow.method_23317(), shadow.method_23321()), 0).tick(30);
		assertTrue(shadow.method_19538().method_1022(class_243.method_24953(stand)) > 2, "it ran");
		host.turn(0, 0);
		int ticks = 0;
		// Once the player looks away again, it must be removed within 600 ticks.
		while (!shadow.method_31481() && ticks < 600) { host.tick(1); ticks++; }
		assertTrue(shadow.method_31481(), "gone once unseen");

		// A watcher the director does not track removes itself.
		WatcherEntity stray = ModEntities.SHADOW.method_5883(host.world());
		stray.method_5808(0.5, 64, -20.5, 0, 0);
		host.world().method_8649(stray);
		host.tick(1);
		// Spawned by hand and never recorded, it is removed after one tick.
		assertTrue(stray.method_31481());
	}

	static HorrorPayload stare() {
		// First dark-stare payload the client has received, or null.
		for (Object p : ClientPlayNetworking.RECEIVED) if (p instanceof HorrorPayload h && h.kind() == HorrorPayload.DARK_STARE) return h;
		return null;
	}

	@Test
	void theDarkStareIsSentOnceForADarkPocketWhileThePlayerStandsOnTheGround() {
		open("dark-stare");
		// Clears earlier payloads so only this test's payloads are counted.
		ClientPlayNetworking.RECEIVED.clear();
		// A stone hut ahead, open towards the player: dark inside.
		fill(-3, 64, 8, 3, 67, 14, class_2246.field_10340);
		fill(-2, 64, 9, 2, 66, 13, class_2246.field_10124);
		fill(-1, 64, 8, 1, 65, 8, class_2246.field_10124);
		// Hovering, the player is not on the ground.
		host.place(0.5, 66, 0.5, 0, 0).tick(1300);
		// 1300 ticks of hovering send no stare.
		assertEquals(null, stare());
		// Back on the ground, within 300 ticks the stare must come, aimed inside the hut at x -2
		// to 2, y 64 to 66, z 8 to 13.
		host.place(0.5, 64, 0.5, 0, 0).tick(300);
		HorrorPayload stare = stare();
		assertNotNull(stare);
		class_2338 p = stare.pos();
		assertTrue(Math.abs(p.method_10263()) <= 2 && p.method_10264() >= 64 && p.method_10264() <= 66 && p.method_10260() >= 8 && p.method_10260() <= 13, p.toString());
		assertTrue(state().darkStareDone);
		host.tick(400);
		// 400 more ticks send no second stare.
		assertEquals(1, ClientPlayNetworking.RECEIVED.stream().filter(h -> h instanceof HorrorPayload k && k.kind() == HorrorPayload.DARK_STARE).count());
	}

	@Test
	void theRoomIsBuiltBehindSealsWithThePlayerInsideAndOpensOutOfSight() {
		open("room");
		// The room must be built by 2600 ticks.
		host.tick(2600);
		assertTrue(state().roomBuilt);
		class_2338 center = class_2338.method_10092(state().roomCenter);
		class_2350 door = class_2350.method_10139(state().roomDoor);
		double dist = Math.hypot(center.method_10263() + 0.5, center.method_10260() + 0.5);
		// The room's centre must be 29 to 46 blocks from the origin and at least 85 degrees off
		// the view.
		assertTrue(dist >= 29 && dist <= 46 && offView(center.method_10263() + 0.5, center.method_10260() + 0.5) >= 85, "behind, " + dist);
		// The door direction must equal the direction derived from the vector from the centre back
		// to the player.
		assertSame(door, class_2350.method_10142(0.5 - center.method_10263(), 0, 0.5 - center.method_10260()), "the doorway faces the player");
		// The doorway is 5 blocks from the centre in the door direction. It must be open, and the
		// block beside it must be the wall block.
		class_2338 doorway = center.method_10079(door, 5);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_26215());
		assertTrue(at(doorway.method_10263() + door.method_10170().method_10148(), doorway.method_10264(), doorway.method_10260() + door.method_10170().method_10165()).method_27852(class_2246.field_10467));

		// Inside, looking away from the doorway: it seals.
		float toward = (float) Math.toDegrees(Math.atan2(-door.method_10148(), door.method_10165())), away = toward + 180;
		// Standing at the centre facing away seals the doorway within 2 ticks.
		host.place(center.method_10263() + 0.5, center.method_10264(), center.method_10260() + 0.5, away, 0).tick(2);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL));
		// It holds until the sealed door is seen; then steps run round the outside.
		host.tick(200);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL));
		int heard = host.sounds().size();
		// While the sealed door is watched, steps must sound on the square ring 6 blocks out,
		// where the larger of |dx| and |dz| from the centre is 6. skip(heard) leaves out the
		// earlier sounds.
		host.turn(toward, 0).tick(120);
		long steps = host.sounds().stream().skip(heard).filter(s -> Math.max(Math.abs(s.x() - center.method_10263() - 0.5), Math.abs(s.z() - center.method_10260() - 0.5)) == 6).count();
		assertTrue(steps > 15, "steps round the room: " + steps);
		host.tick(60);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL), "not while the door is watched");
		// Looking away opens the doorway within 2 ticks, and the state records that the room was
		// watched.
		host.turn(away, 0).tick(2);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_26215(), "opened out of sight");
		assertTrue(state().roomWatched);

		// Later sealings open 500 ticks on, out of sight, once the player has left and come back.
		host.place(0.5, 64, 0.5, 0, 0).tick(2);
		host.place(center.method_10263() + 0.5, center.method_10264(), center.method_10260() + 0.5, away, 0).tick(2);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL));
		// Still sealed after 495 ticks. Watched for 20 more ticks, past 500, it stays sealed, and
		// it opens only once the player looks away.
		host.tick(495);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL));
		host.turn(toward, 0).tick(20);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL), "not while watched");
		host.turn(away, 0).tick(2);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_26215());
		// On the final night the room keeps ticking and seals again.
		host.place(0.5, 64, 0.5, 0, 0).tick(2);
		// Sets the time to 72000, which is 3 * 24000 and the final night the comment names. The
		// room must still seal there.
		host.world().method_29199(72000);
		host.place(center.method_10263() + 0.5, center.method_10264(), center.method_10260() + 0.5, away, 0).tick(2);
		assertTrue(at(doorway.method_10263(), doorway.method_10264(), doorway.method_10260()).method_27852(ModBlocks.SEALED_WALL));
	}
}
