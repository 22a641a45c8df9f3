/*
 * Checks natural spawning over 2000 ticks in each of two fresh worlds. On day 1, some loaded
 * entity must be a class_1429 and none a class_1642. On day 2, nothing at all may load.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1642;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** Natural spawns: the spawner asks the director, which skips every group in the overworld but creatures on day 1. */
class NaturalSpawnTest {

	@TempDir
	static Path run;

	@Test
	void dayOneSpawnsOnlyFarmAnimalsAndDayTwoNothing() throws Exception {
		List<class_1297> loaded = new ArrayList<>();
		// Registered before the host boots and kept for the whole test, so it catches every load
		// in both worlds. The clear between the worlds keeps day 2's list separate.
		ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> loaded.add(entity));
		Driver host = Driver.boot(run).open(run.resolve("one"), 1, 0.5, 0.5);
		host.tick(2000);
		assertTrue(loaded.stream().anyMatch(e -> e instanceof class_1429), "farm animals still spawn on day 1");
		assertTrue(loaded.stream().noneMatch(e -> e instanceof class_1642), "no monster spawns");

		host.leave();
		loaded.clear();
		host.open(run.resolve("two"), 2, 0.5, 0.5).tick(2000);
		assertEquals(List.of(), loaded);
	}
}
