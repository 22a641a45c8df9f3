/*
 * Checks the day-1 intro stare. Farm animals within 64 blocks of a newly joined player are put in
 * FROZEN mode and turned to face the player's eyes. They are let go, with HorrorState's introDone
 * set, once the player acts or 6000 ticks pass. Each test opens a fresh world named from the
 * worlds counter. The AfterEach leaves only while a server is running, because whatCountsAsActing
 * leaves each of its worlds itself.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.server.EntityControl;
import com.valneza.server.HorrorState;
import com.valneza.server.Sight;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The farm animals stare at a player joining on day 1 until the player acts, or 6000 ticks pass. */
class IntroStareTest {

	@TempDir
	static Path run;
	static Driver host;
	/**
	 * Gives every opened world its own folder name, so no test reopens a world another one saved.
	 */
	static int worlds;

	@BeforeAll
	static void boot() throws Exception { host = Driver.boot(run); }

	@AfterEach
	void leave() { if (host.server != null) host.leave(); }

	static class_1308 spawn(class_1299<? extends class_1308> type, double x, double z) {
		class_1308 mob = type.method_5883(host.world());
		mob.method_5808(x, 64, z, 0, 0);
		host.world().method_8649(mob);
		return mob;
	}

	/**
	 * Reads the flag from the server's HorrorState, so it needs a world to be open.
	 */
	static boolean done() { return HorrorState.get(host.server).introDone; }

	@Test
	void animalsStareAtTheJoiningPlayerUntilTheyWalkOff() {
		host.open(run.resolve("w" + worlds++), 1, 0.5, 0.5);
		class_1308 cow = spawn(class_1299.field_6085, 12.5, 3.5), pig = spawn(class_1299.field_6093, -20.5, -30.5),
				far = spawn(class_1299.field_6085, 70.5, 0.5);
		host.tick(300);
		for (class_1308 mob : List.of(cow, pig)) {
			assertSame(EntityControl.Mode.FROZEN, EntityControl.get(mob));
			// The stare is checked as the yaw Sight.yawTowards gives from the mob's eyes to the
			// player's eyes, within 0.01 degrees.
			assertEquals(Sight.yawTowards(mob.method_33571(), host.player.method_33571()), mob.method_36454(), 0.01);
		}
		// Both positions hold to 1e-9 after 300 ticks: a frozen animal does not drift.
		assertEquals(12.5, cow.method_23317(), 1e-9);
		assertEquals(-30.5, pig.method_23321(), 1e-9);
		assertNull(EntityControl.get(far), "beyond 64 blocks");
		assertFalse(done());

		// A half-block step along z counts as acting; two ticks let the server notice it.
		host.place(0.5, 64, 1.0, 0, 0).tick(2);
		assertNull(EntityControl.get(cow));
		assertNull(EntityControl.get(pig));
		assertTrue(done());
	}

	/** Each way of acting lets the animals go; a small step, a fall or a turn does not. */
	@Test
	void whatCountsAsActing() {
		// Six acts, each tried in its own world. The last one uses the block placed at (2, 64, 0)
		// below.
		List<Consumer<Driver>> acts = List.of(
				d -> d.place(0.5, 64.5, 0.5, 0, 0),
				d -> d.self().method_6104(class_1268.field_5808),
				d -> d.self().usingItem = true,
				d -> d.self().method_5660(true),
				d -> d.self().method_31548().field_7545 = 3,
				d -> d.use(new class_2338(2, 64, 0)));
		for (Consumer<Driver> act : acts) {
			host.open(run.resolve("w" + worlds++), 1, 0.5, 0.5);
			// The block is placed in every world, not only for the last act, so each world starts
			// the same.
			host.world().method_8652(new class_2338(2, 64, 0), class_2246.field_10034.method_9564(), 3);
			class_1308 cow = spawn(class_1299.field_6085, 10.5, 0.5);
			// Moving a quarter block along x, dropping to y 63 and turning to yaw 120, pitch 30
			// must not end the stare, as the FROZEN check after it proves.
			host.tick(30).place(0.75, 63, 0.5, 120, 30).tick(30);
			assertSame(EntityControl.Mode.FROZEN, EntityControl.get(cow));
			act.accept(host);
			host.tick(2);
			assertNull(EntityControl.get(cow));
			assertTrue(done());
			host.leave();
		}
	}

	/** Animals are pulled in over the first 100 ticks only; a player who never acts is let go after 6000. */
	@Test
	void pullsInForAHundredTicksAndGivesUpAfterSixThousand() {
		host.open(run.resolve("w" + worlds++), 1, 0.5, 0.5);
		host.tick(90);
		// Spawned at tick 90, inside the first 100 ticks, so this animal is pulled in. The one
		// spawned at tick 110 is past that window and is never frozen.
		class_1308 early = spawn(class_1299.field_6132, 8.5, 0.5);
		host.tick(20);
		class_1308 late = spawn(class_1299.field_6115, -8.5, 0.5);
		// 90 + 20 + 5890 = 6000 ticks since opening: the early animal is still held and the intro
		// is not done. The next tick lets it go.
		host.tick(5890);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(early));
		assertNull(EntityControl.get(late));
		assertFalse(done());
		host.tick(1);
		assertNull(EntityControl.get(early));
		assertTrue(done());
	}
}
