/*
 * Plays day 3 through one shared driver. Each test opens its own world, and the after-each hook
 * leaves it and releases the key the footstep test holds down. Helpers find or wait for a live
 * entity of a type, give the yaw to face it, measure a point's angle from the view and fill boxes
 * with blocks. The tests check the dark cube, the double, the footsteps, the digging and the far
 * fire against distances, view angles and tick counts.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.entity.DarkCubeEntity;
import com.valneza.entity.ModEntities;
import com.valneza.server.HorrorState;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** Day 3 as a player meets it: the world opens at 48000 with the player at the origin looking to +Z. */
class DayThreeTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
	}

	@AfterEach
	void leave() {
		// Leaving only happens when a server exists, so the hook still works after a test that
		// never opened a world. The key is released so walking never carries into the next test.
		if (host.server != null) host.leave();
		host.client.field_1690.field_1894.method_23481(false);
	}

	static HorrorState state() {
		return HorrorState.get(host.server);
	}

	/**
	 * First entity of the given type not yet removed, or null. The cast assumes that type makes
	 * mob entities.
	 */
	static class_1308 find(Object type) {
		for (class_1297 e : host.world().entities()) if (e.method_5864() == type && !e.method_31481()) return (class_1308) e;
		return null;
	}

	/** Ticks until the entity type shows up, at most the given ticks. */
	static class_1308 await(Object type, int most) {
		class_1308 found = null;
		// Checks before each tick, so an entity that is already present returns with no tick.
		// Returns null once the given number of ticks passes without one.
		for (int t = 0; t < most && (found = find(type)) == null; t++) host.tick(1);
		return found;
	}

	static float yawTo(class_1297 e) {
		// Yaw the player must face to look at the entity, as atan2(-dx, dz) in degrees. Yaw 0
		// looks to +Z; an entity at dx -3, dz 0 gives atan2(3, 0) = 90.
		return (float) Math.toDegrees(Math.atan2(-(e.method_23317() - host.player.method_23317()), e.method_23321() - host.player.method_23321()));
	}

	/** Degrees between the player's view (yaw, level) and a point on the ground. */
	static double offView(double x, double z) {
		// The dot product of the unit look vector (-sin yaw, cos yaw) with the ground offset,
		// divided by the offset's length, gives the cosine of the angle. 0 is straight ahead and
		// 180 straight behind; at the player's own spot the length is 0 and the result is NaN.
		double yaw = Math.toRadians(host.player.method_36454()), dx = x - host.player.method_23317(), dz = z - host.player.method_23321();
		return Math.toDegrees(Math.acos((-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / Math.hypot(dx, dz)));
	}

	static void fill(int x1, int y1, int z1, int x2, int y2, int z2, class_2248 block) {
		// Sets every block in the inclusive box between the two corners.
		for (class_2338 p : class_2338.method_10097(new class_2338(x1, y1, z1), new class_2338(x2, y2, z2))) host.world().method_8652(p, block.method_9564(), 3);
	}

	@Test
	void theCubeIsPlacedBehindASettledPlayerAndALongGazeFrenziesIt() {
		host.open(run.resolve("cube"), 3, 0.5, 0.5);
		DarkCubeEntity cube = (DarkCubeEntity) await(ModEntities.DARK_CUBE, 200);
		assertNotNull(cube, "placed once the player settled");
		double dist = host.player.method_19538().method_1022(cube.method_19538());
		// The cube must be 2.5 to 10.5 blocks away and at least 85 degrees off the view, so it is
		// out of sight.
		assertTrue(dist >= 2.5 && dist <= 10.5 && offView(cube.method_23317(), cube.method_23321()) >= 85, "behind, " + dist);
		class_243 pos = cube.method_19538();

		// After 41 ticks of facing the cube its frenzy is still 0. One more tick sets it to the
		// full FRENZY_TICKS, and it then counts down to 0 over that many ticks.
		host.turn(yawTo(cube), 0).tick(41);
		assertEquals(0, cube.getFrenzy(), "a gaze of 40 ticks is not enough");
		host.tick(1);
		assertEquals(DarkCubeEntity.FRENZY_TICKS, cube.getFrenzy());
		host.tick(DarkCubeEntity.FRENZY_TICKS);
		assertEquals(0, cube.getFrenzy());
		// Then it rests, gazed at or not.
		host.tick(300);
		assertEquals(0, cube.getFrenzy());
		assertEquals(pos, cube.method_19538(), "it never moves");
		assertTrue(cube.method_5701() && cube.method_5947());
	}

	@Test
	void aCubeLeftBehindUnseenIsMovedNearThePlayer() {
		host.open(run.resolve("cube-moved"), 3, 0.5, 0.5);
		class_1308 first = await(ModEntities.DARK_CUBE, 200);
		assertNotNull(first);
		// Keeps the cube's recorded id, to show later that a new cube with a new id replaces the
		// old one.
		UUID id = state().cubeId;
		// The player goes 60 blocks on, still looking away from it, and settles there.
		host.place(0.5, 64, 60.5, 0, 0).tick(200);
		assertTrue(first.method_31481(), "the old cube is taken away");
		class_1308 moved = find(ModEntities.DARK_CUBE);
		assertNotNull(moved);
		// The state now holds the new cube's id, and the new cube is within 10.5 blocks of the
		// player.
		assertNotEquals(id, state().cubeId);
		assertTrue(host.player.method_19538().method_1022(moved.method_19538()) <= 10.5);
	}

	@Test
	void theDoubleWearsThePlayersEquipmentAndVanishesOnceNoticed() {
		host.open(run.resolve("double"), 3, 0.5, 0.5);
		// Puts items in two of the player's slots, one of them a stack of 5, so the double's
		// copies can be compared by item and count.
		host.player.method_5673(class_1304.field_6169, new class_1799(class_2246.field_10431));
		host.player.method_5673(class_1304.field_6173, new class_1799(class_2246.field_10340, 5));
		// The double may take up to 6000 ticks to appear.
		class_1308 self = await(ModEntities.DOUBLE, 6000);
		assertNotNull(self);
		double dist = host.player.method_19538().method_1022(self.method_19538());
		// The double must be 13 to 27 blocks away and at least 95 degrees off the view.
		assertTrue(dist >= 13 && dist <= 27 && offView(self.method_23317(), self.method_23321()) >= 95, "behind, " + dist);
		for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6173}) {
			class_1799 own = host.player.method_6118(slot), worn = self.method_6118(slot);
			// Each worn stack is a separate object with the same item and count, and its drop
			// chance is 0.
			assertNotSame(own, worn);
			assertSame(own.method_7909(), worn.method_7909());
			assertEquals(own.method_7947(), worn.method_7947());
			assertEquals(0, self.dropChance(slot));
		}
		// Watched for 18 ticks, the double is still there; within 4 more it has been removed.
		host.turn(yawTo(self), 0).tick(18);
		assertTrue(!self.method_31481(), "it holds a moment");
		host.tick(4);
		assertTrue(self.method_31481(), "then vanishes");
	}

	/**
	 * Footsteps are told apart from other sounds only by their category and a volume of exactly
	 * 0.3.
	 */
	static boolean footstep(class_3218.Sound s) {
		return s.category() == class_3419.field_15248 && s.volume() == 0.3F;
	}

	@Test
	void footstepsFollowAWalkingPlayerFromBehind() {
		host.open(run.resolve("footsteps"), 3, 0.5, 0.5);
		Map<Long, double[]> been = new HashMap<>();
		host.client.field_1690.field_1894.method_23481(true);
		int t = 0;
		while (host.sounds().stream().noneMatch(DayThreeTest::footstep) && t < 8000) {
			// While the key is held, the player walks and switches between yaw -90 and 90 every
			// 100 ticks (ticks 0 to 99 at -90, 100 to 199 at 90). This runs until the first
			// footstep or 8000 ticks.
			host.turn(t++ / 100 % 2 == 0 ? -90 : 90, 0).tick(1);
		}
		// The first step must come no sooner than 3600 ticks, that is 20 ticks a second for three
		// minutes.
		assertTrue(t >= 20 * 180, "not before three minutes: " + t);
		host.turn(-90, 0);
		for (int i = 0; i < 100; i++) {
			host.tick(1);
			// Records the player's position by world time, so each step can be matched to where
			// the player stood on the tick before it.
			been.put(host.world().method_8510(), new double[] {host.player.method_23317(), host.player.method_23321()});
		}
		host.client.field_1690.field_1894.method_23481(false);
		long stopped = host.world().method_8510();
		host.tick(150);
		List<class_3218.Sound> steps = host.sounds().stream().filter(DayThreeTest::footstep).toList();
		// Steps from 95 ticks before the stop to 8 ticks after it. Those 100 ticks of walking must
		// give 9 to 13 steps.
		long walking = steps.stream().filter(s -> s.tick() > stopped - 95 && s.tick() <= stopped + 8).count();
		assertTrue(walking >= 9 && walking <= 13, "a step every 1.7 blocks: " + walking);
		for (class_3218.Sound s : steps) {
			// Steps outside the recorded stretch have no position to compare against and are
			// skipped.
			double[] p = been.get(s.tick() - 1);
			if (p == null) continue;
			// Behind the player walking to +X, 2.4 back.
			assertEquals(-2.4, s.x() - p[0], 0.01);
			// Walking to +X at yaw -90, each step must be 2.4 blocks behind on X and 0.14 to one
			// side on Z.
			assertEquals(0.14, Math.abs(s.z() - p[1]), 0.01);
		}
		// Exactly one step comes later than 8 ticks after the stop.
		assertEquals(1, steps.stream().filter(s -> s.tick() > stopped + 8).count(), "one last step once stopped");
	}

	static boolean air(int x, int z) {
		// True when the blocks at y 40 and 41 of that column are both air, so a two-high passage
		// is open there.
		return host.world().method_8320(new class_2338(x, 40, z)).method_26215() && host.world().method_8320(new class_2338(x, 41, z)).method_26215();
	}

	@Test
	void diggingIsHeardUndergroundThenATunnelOpens() {
		host.open(run.resolve("digging"), 3, 0.5, 0.5);
		// A low cave, 25 long and 9 wide, well under the surface.
		fill(-12, 40, -4, 12, 41, 4, class_2246.field_10124);
		// A lamp, so the cube (which holds everything back until placed) finds light enough here.
		fill(0, 41, -4, 0, 41, -4, class_2246.field_10174);
		host.place(0.5, 40, 0.5, 0, 0);
		int side = 0, z = -5;
		// Every 10 ticks, up to 5000, looks for an open column just past either end of the cave at
		// x 13 or -13. side becomes 1 or -1 for the end that opened.
		for (int t = 0; side == 0 && t < 5000; t += 10) {
			host.tick(10);
			for (z = -4; z <= 4 && side == 0; z++) side = air(13, z) ? 1 : air(-13, z) ? -1 : 0;
		}
		assertNotEquals(0, side, "a tunnel opened");
		// The inner loop increments z once more after finding the opening, so this steps back to
		// the opened row.
		z--;
		assertTrue(state().diggingDone);
		int length = 0;
		while (air(side * (13 + length), z)) length++;
		assertTrue(length >= 10 && length <= 14, "length " + length);
		List<class_3218.Sound> knocks = host.sounds().stream().filter(s -> s.category() == class_3419.field_15245).toList();
		assertTrue(knocks.size() > 20);
		// Every knock must lie inside the tunnel, centred on its row and at cave height.
		for (class_3218.Sound s : knocks) assertTrue(s.x() * side > 13 && s.x() * side < 13 + length && Math.abs(s.z() - z - 0.5) < 0.01 && s.y() > 40 && s.y() < 42.5, s.toString());
	}

	static List<class_2338> fires() {
		List<class_2338> fires = new java.util.ArrayList<>();
		// Collects the positions in each chunk of the 17 by 17 square around the origin that hold
		// the block the test treats as the fire.
		for (int cx = -8; cx <= 8; cx++) for (int cz = -8; cz <= 8; cz++) {
			class_2818 chunk = host.world().method_8398().method_21730(cx, cz);
			for (class_2338 p : chunk.method_12021()) if (chunk.method_8320(p).method_27852(class_2246.field_17350)) fires.add(p);
		}
		return fires;
	}

	@Test
	void aFireIsLitFarOffAtNightAndGoesOutWhenApproachedUnseen() {
		host.open(run.resolve("fire"), 3, 0.5, 0.5);
		// 13500 ticks in there is still no fire. After that the fires are polled every 20 ticks,
		// for up to 3000 ticks.
		host.tick(13500);
		assertTrue(fires().isEmpty(), "none by day");
		List<class_2338> fires = List.of();
		for (int t = 0; t < 3000 && fires.isEmpty(); t += 20) {
			host.tick(20);
			fires = fires();
		}
		assertEquals(1, fires.size());
		class_2338 fire = fires.get(0);
		// Horizontal distance from the player's start at 0.5, 0.5 to the centre of the fire's
		// block.
		double dist = Math.hypot(fire.method_10263() + 0.5 - 0.5, fire.method_10260() + 0.5 - 0.5);
		// The fire must be 39 to 71 blocks away and at least 74 degrees off the view, and it must
		// stand on grass.
		assertTrue(dist >= 39 && dist <= 71 && offView(fire.method_10263() + 0.5, fire.method_10260() + 0.5) >= 74, "far and aside, " + dist);
		assertTrue(host.world().method_8320(fire.method_10074()).method_27852(class_2246.field_10219));
		// Walking up to it and looking away, it goes out.
		host.place(fire.method_10263() + 0.5, fire.method_10264(), fire.method_10260() - 14.5, 180, 0).tick(2);
		// Standing 14.5 blocks on its -Z side at yaw 180 faces away from it, and the fire is gone
		// within 2 ticks.
		assertTrue(host.world().method_8320(fire).method_26215());
	}
}
