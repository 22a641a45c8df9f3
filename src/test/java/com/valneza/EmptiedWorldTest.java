/*
 * Checks, through one booted Driver host, how the mod empties the overworld of mobs. A zombie
 * spawned on day 1 must be gone one tick later, while a cow must still be there 100 ticks on. A
 * cow spawned on day 2 goes just as fast, and a day-1 cow is taken by the sweep once the clock
 * passes into day 2. Each test opens its own world folder under the shared temp directory and
 * leaves it itself, so the same host is reused.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_1297;
import net.minecraft.class_1299;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** Mobs are removed the tick after they load, on day 1 all but the farm animals, and by the 40-tick sweep. */
class EmptiedWorldTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception { host = Driver.boot(run); }

	/**
	 * Needs an open world: the entity is created in the host's current world, placed at height 64
	 * with zero yaw and pitch, then added.
	 */
	static class_1297 spawn(class_1299<?> type, double x, double z) {
		class_1297 mob = type.method_5883(host.world());
		mob.method_5808(x, 64, z, 0, 0);
		host.world().method_8649(mob);
		return mob;
	}

	@Test
	void aZombieIsGoneTheTickAfterItSpawnsAndOnDayTwoTheCowToo() {
		host.open(run.resolve("day1"), 1, 0.5, 0.5);
		host.tick(5);
		class_1297 zombie = spawn(class_1299.field_6051, 20.5, 0.5), cow = spawn(class_1299.field_6085, -20.5, 0.5);
		// One tick is the whole allowance: by then the zombie must already count as removed.
		host.tick(1);
		assertTrue(zombie.method_31481());
		host.tick(100);
		assertFalse(cow.method_31481(), "a day-1 farm animal stays");
		host.leave();

		host.open(run.resolve("day2"), 2, 0.5, 0.5);
		host.tick(5);
		cow = spawn(class_1299.field_6085, -20.5, 0.5);
		host.tick(1);
		assertTrue(cow.method_31481());
		host.leave();
	}

	@Test
	void theSweepTakesTheDayOneAnimalsWhenDayTwoComes() {
		host.open(run.resolve("sweep"), 1, 0.5, 0.5);
		host.tick(1);
		class_1297 cow = spawn(class_1299.field_6085, -20.5, 0.5);
		// 23990 is 10 ticks short of 24000, where day 2 begins. After 31 ticks since opening, the
		// clock has passed 24000 but the cow remains; within the next 10 ticks, which cross the
		// 40th, the sweep takes it.
		host.world().method_29199(23990);
		host.tick(30);
		assertFalse(cow.method_31481());
		host.tick(10);
		assertTrue(cow.method_31481());
		host.leave();
	}
}
