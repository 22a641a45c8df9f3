/*
 * Checks how EntityControl modes steer a mob's AI in one day-1 world opened at boot. A FROZEN cow
 * stays put and its path stops. A PUPPET cow walks a path it was given but starts no new one. A
 * cow with no mode runs its own AI. A FROZEN cow placed under water still rises. Both tests share
 * the world, so their cows are set apart: the first test uses x near 80, and the water test uses
 * the box from 60 to 68.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.server.EntityControl;

import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1430;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The applied MobEntityMixin decides whose AI runs. The cows stand 80 blocks out, past the intro's reach. */
class MobControlTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run).open(run.resolve("world"), 1, 0.5, 0.5);
	}

	private static class_1430 cowAt(double x, double z) {
		class_1430 cow = class_1299.field_6085.method_5883(host.world());
		cow.method_5808(x, 64, z, 0, 0);
		host.world().method_8649(cow);
		return cow;
	}

	@Test
	void frozenStaysPutPuppetFollowsItsPathAndFreeRunsItsOwnAi() {
		class_1430 frozen = cowAt(80.5, 0.5), puppet = cowAt(80.5, 10.5), free = cowAt(80.5, 20.5);
		// Each cow is sent toward a point 12 blocks further along +x at speed 1.0, before any mode
		// is set.
		for (class_1308 cow : new class_1308[] {frozen, puppet, free}) cow.method_5942().method_6337(cow.method_23317() + 12, 64, cow.method_23321(), 1.0);
		EntityControl.set(frozen, EntityControl.Mode.FROZEN);
		EntityControl.set(puppet, EntityControl.Mode.PUPPET);
		// 60 ticks must take a walking cow past x 88, that is 7.5 of its 12 blocks.
		host.tick(60);

		assertEquals(80.5, frozen.method_23317(), 1.0E-6);
		assertTrue(frozen.method_5942().method_6357(), "a frozen mob's path is stopped");
		assertTrue(puppet.method_23317() > 88, "the puppet walked its path: " + puppet.method_23317());
		assertTrue(free.method_23317() > 88, "the free cow walked too: " + free.method_23317());

		// A puppet runs no goals: left without a path, it never starts a new one.
		host.tick(400);
		// After 400 more ticks the puppet's path is long done. From here its position must stay
		// fixed to 1e-6 for another 400.
		double x = puppet.method_23317(), z = puppet.method_23321();
		host.tick(400);
		assertEquals(x, puppet.method_23317(), 1.0E-6);
		assertEquals(z, puppet.method_23321(), 1.0E-6);
	}

	@Test
	void aFrozenMobKeepsSwimmingInDeepWater() {
		// Fills the box from (60, 55, 60) to (68, 63, 68) with the given block state, making water
		// nine blocks deep.
		for (class_2338 p : class_2338.method_10097(new class_2338(60, 55, 60), new class_2338(68, 63, 68))) host.world().method_8652(p, class_2246.field_10382.method_9564(), 3);
		class_1430 cow = cowAt(62.5, 62.5);
		// Starting at y 58, the cow is five blocks under the top layer at 63. After 80 ticks it
		// must be above 62.
		cow.method_5808(62.5, 58, 62.5, 0, 0);
		EntityControl.set(cow, EntityControl.Mode.FROZEN);
		host.tick(80);
		assertTrue(cow.method_23318() > 62, "the frozen cow swam up: " + cow.method_23318());
	}
}
