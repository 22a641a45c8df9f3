package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3417;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** On day 1 a wooden door the player used swings open out of their sight, at most two a session. */
class DoorsTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception { host = Driver.boot(run); }

	@AfterEach
	void leave() { host.leave(); }

	static boolean open(class_2338 door) { return host.world().method_8320(door).method_11654(class_2323.field_10945); }

	/** The player walks to the door, opens and shuts it, and walks back to the origin, looking to +Z. */
	static void useAndWalkBack(class_2338... doors) {
		for (class_2338 door : doors) {
			((class_2323) class_2246.field_10149).place(host.world(), door, class_2350.field_11043);
			host.place(door.method_10263() + 0.5, 64, door.method_10260() + 1.5, 180, 0).tick(2);
			host.use(door);
			host.use(door);
		}
		host.place(0.5, 64, 0.5, 0, 0).tick(2);
	}

	static int ticksUntilOpen(class_2338 door, int max) {
		for (int t = 0; t < max; t++, host.tick(1)) if (open(door)) return t;
		return -1;
	}

	@Test
	void aUsedDoorBehindThePlayerSwingsOpen() {
		host.open(run.resolve("one"), 1, 0.5, 0.5);
		class_2338 door = new class_2338(0, 64, -20);
		useAndWalkBack(door);
		assertFalse(open(door));
		int heard = host.sounds().size();
		assertTrue(ticksUntilOpen(door, 10000) > 0);
		List<class_3218.Sound> sounds = host.sounds().subList(heard, host.sounds().size());
		assertTrue(sounds.stream().anyMatch(s -> s.sound() == class_3417.field_14670 && s.x() == 0.5 && s.z() == -19.5), "door sound");
	}

	/** Too near, too far or in plain sight it stays shut; behind a wall it opens; the third eligible door never does. */
	@Test
	void onlyUnseenDoorsBetween14And48OpenAndAtMostTwo() {
		host.open(run.resolve("rules"), 1, 0.5, 0.5);
		class_2338 near = new class_2338(0, 64, -10), far = new class_2338(0, 64, -50), seen = new class_2338(0, 64, 20),
				covered = new class_2338(8, 64, 20);
		for (class_2338 p : class_2338.method_10097(new class_2338(5, 64, 15), new class_2338(11, 66, 15)))
			host.world().method_8652(p, class_2246.field_10161.method_9564(), 3);
		useAndWalkBack(near, far, seen, covered);
		int t = ticksUntilOpen(covered, 9000);
		assertTrue(t >= 0);
		host.tick(9000 - t);
		assertFalse(open(near) || open(far) || open(seen));

		class_2338 left = new class_2338(-6, 64, -20), right = new class_2338(6, 64, -20);
		useAndWalkBack(left, right);
		host.tick(12000);
		assertEquals(1, (open(left) ? 1 : 0) + (open(right) ? 1 : 0));
		assertFalse(open(near) || open(far) || open(seen));
	}
}
