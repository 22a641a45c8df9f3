/*
 * Builds a plank house with one pane in its north wall inside an area registered as a village,
 * then checks that a villager appears outside that pane, behind the player. The villager stays
 * frozen and faces the player while unseen. It switches to puppet control once the player turns
 * round, runs off with footsteps 3 ticks apart, and is removed later. A further 400 ticks bring no
 * second villager.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.server.EntityControl;
import com.valneza.server.HorrorState;
import com.valneza.server.Sight;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2498;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** In a village house, a villager shows behind the window at the player's back, flees once seen, and is gone. */
class WindowVillagerTest {

	@TempDir
	static Path run;

	static class_1646 villager(class_3218 world) {
		// Returns the first villager not yet removed, or null when there is none.
		for (class_1297 e : world.method_27909()) if (e instanceof class_1646 v && !v.method_31481()) return v;
		return null;
	}

	@Test
	void aVillagerShowsAtTheWindowBehindThePlayerAndFleesOnceSeen() throws Exception {
		Driver host = Driver.boot(run).open(run.resolve("world"), 1, 0.5, 0.5);
		class_3218 world = host.world();
		// Adds a box from (-40, 50, -40) to (40, 90, 40) to the world's village list, covering the
		// house.
		world.method_27056().villages.add(new class_238(-40, 50, -40, 40, 90, 40));
		// A 9x9 plank house with a roof at y 67 and one glass pane in its north wall, at eye height.
		for (class_2338 p : class_2338.method_10097(new class_2338(-4, 64, -4), new class_2338(4, 67, 4)))
			if (p.method_10264() == 67 || Math.abs(p.method_10263()) == 4 || Math.abs(p.method_10260()) == 4)
				world.method_8652(p, class_2246.field_10161.method_9564(), 3);
		// Replaces one wall plank at (0, 65, -4) with the pane.
		world.method_8652(new class_2338(0, 65, -4), class_2246.field_10285.method_9564(), 3);
		host.tick(20);

		class_1646 villager = villager(world);
		assertNotNull(villager);
		// An x of 0.5 lines the villager up with the pane's centre, and a z below -4 puts it
		// outside the wall.
		assertEquals(0.5, villager.method_23317(), 1e-9);
		assertTrue(villager.method_23321() < -4, "outside the window: " + villager.method_23321());
		// Its yaw points from its eyes to the player's eyes.
		assertEquals(Sight.yawTowards(villager.method_33571(), host.player.method_33571()), villager.method_36454(), 0.01);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(villager));
		// 100 more ticks without looking leave the event unfinished.
		host.tick(100);
		assertFalse(HorrorState.get(host.server).villagerDone);

		// Turning 180 degrees to face the pane counts as seeing the villager within 2 ticks.
		host.turn(180, 0).tick(2);
		assertTrue(HorrorState.get(host.server).villagerDone);
		assertSame(EntityControl.Mode.PUPPET, EntityControl.get(villager));
		int heard = host.sounds().size();
		host.tick(30);
		// It has moved more than 3 blocks in x from the pane.
		assertTrue(Math.abs(villager.method_23317() - 0.5) > 3, "it ran off along its path: " + villager.method_23317());
		List<class_3218.Sound> steps = host.sounds().subList(heard, host.sounds().size()).stream()
				.filter(s -> s.category() == class_3419.field_15254).toList();
		// Ten steps 3 ticks apart span 27 of the 30 ticks.
		assertEquals(10, steps.size());
		assertSame(class_2498.field_11535.method_10594(), steps.get(0).sound());
		for (int i = 1; i < steps.size(); i++) assertEquals(3, steps.get(i).tick() - steps.get(i - 1).tick());

		// Waits up to 600 ticks for its removal.
		for (int t = 0; t < 600 && !villager.method_31481(); t++) host.tick(1);
		assertTrue(villager.method_31481(), "gone once unseen");
		host.tick(400);
		// After 400 more ticks no villager is back, so the event runs only once.
		assertEquals(null, villager(world), "only once");
	}
}
