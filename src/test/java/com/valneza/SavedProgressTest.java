/*
 * Each test boots its own host in a temporary folder, opens a world under a save path, changes the
 * saved horror state, leaves, and opens the same folder again. After reopening, HorrorState.get
 * must return a new object, so the values checked were read from the save and not kept in memory.
 * The first test plays day 1 until the intro and the look-away have run, then checks that neither
 * runs again. The second sets every field and compares each one.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.server.EntityControl;
import com.valneza.server.HorrorState;
import com.valneza.server.Probe;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1928;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The flags saved under "valneza" come back after a restart, and what happened once does not happen again. */
class SavedProgressTest {

	@TempDir
	static Path run;

	@Test
	void afterARestartTheIntroAndTheLookAwayDoNotComeAgain() throws Exception {
		List<String> lines = new ArrayList<>();
		// Collects probe lines, so after the restart the test can check that no look-away line was
		// written.
		Probe.sink = lines::add;
		Path save = run.resolve("world");
		Driver host = Driver.boot(run).open(save, 1, 0.5, 0.5);
		host.world().method_8450().method_20746(class_1928.field_19390).method_20758(false, host.server);
		// Spawns three cows at (10.5, 64, 8.5), (-10.5, 64, 8.5) and (0.5, 64, -12.5).
		for (double x : new double[] {10.5, -10.5, 0.5}) {
			class_1308 cow = class_1299.field_6085.method_5883(host.world());
			cow.method_5808(x, 64, x == 0.5 ? -12.5 : 8.5, 0, 0);
			host.world().method_8649(cow);
		}
		host.tick(30).place(0.5, 64, 1, 0, 0).tick(2);
		// Sets the time to 11000; the check after the restart treats 11000 to 12000 as the
		// look-away window.
		host.world().method_29199(11000);
		host.tick(20);
		HorrorState before = HorrorState.get(host.server);
		assertTrue(before.introDone && before.lookAwayDone);
		host.leave();

		// Cleared so that only lines written after the restart are checked.
		lines.clear();
		host.open(save, 1, 0.5, 0.5);
		HorrorState after = HorrorState.get(host.server);
		// A different object shows that the state was read from the save, not reused.
		assertNotSame(before, after);
		assertTrue(after.introDone && after.lookAwayDone);
		// Flags that were never reached stay false, so loading does not simply set every flag.
		assertFalse(after.villagerDone || after.darkStareDone || after.cubeSpawned || after.ended || after.roomBuilt);
		// Starting from 11000, 200 ticks stay inside 11000 to 12000, so a look-away would have had
		// its chance to run.
		host.tick(200);
		assertTrue(host.world().method_8532() > 11000 && host.world().method_8532() < 12000, "still in the look-away window");
		int cows = 0;
		// Every cow must be free of entity control, since neither the intro nor the look-away has
		// taken it.
		for (class_1297 e : host.world().method_27909()) if (e instanceof class_1308 cow) {
			assertNull(EntityControl.get(cow), "no intro, no look-away");
			cows++;
		}
		// At least 3, since the three saved cows come back and others may spawn.
		assertTrue(cows >= 3, "the saved cows are back");
		assertTrue(lines.stream().noneMatch(l -> l.startsWith("look away")), lines.toString());
	}

	@Test
	void everyFieldIsReadBack() throws Exception {
		Path save = run.resolve("fields");
		Driver host = Driver.boot(run).open(save, 1, 0.5, 0.5);
		HorrorState s = HorrorState.get(host.server);
		s.introDone = s.villagerDone = s.darkStareDone = s.cubeSpawned = s.cubeSeen = s.finalNightStarted = s.ended = true;
		s.roomBuilt = s.roomWatched = s.lookAwayDone = s.diggingDone = true;
		s.cubeId = UUID.randomUUID();
		// Negative longs here and in classicChunks check that the sign survives the round trip.
		s.cubePos = -123456789L;
		s.staleCubes.add(UUID.randomUUID());
		s.finalNightTicks = 4321;
		s.roomCenter = 987654321L;
		s.roomDoor = 3;
		s.classicChunks.add(42L);
		s.classicChunks.add(-7L);
		// This array is compared element by element below, because arrays compare by identity.
		s.warpSites.add(new int[] {1, -2, 3, 2});
		s.skyLights.add(55L);
		s.method_80();
		host.leave();

		HorrorState r = HorrorState.get(host.open(save, 1, 0.5, 0.5).server);
		assertNotSame(s, r, "read from the save folder");
		assertTrue(r.introDone && r.villagerDone && r.darkStareDone && r.cubeSpawned && r.cubeSeen && r.finalNightStarted && r.ended
				&& r.roomBuilt && r.roomWatched && r.lookAwayDone && r.diggingDone);
		assertEquals(s.cubeId, r.cubeId);
		assertEquals(s.cubePos, r.cubePos);
		assertEquals(s.staleCubes, r.staleCubes);
		assertEquals(s.finalNightTicks, r.finalNightTicks);
		assertEquals(s.roomCenter, r.roomCenter);
		assertEquals(s.roomDoor, r.roomDoor);
		assertEquals(s.classicChunks, r.classicChunks);
		// The size is checked first, so a lost entry fails here and not as an exception in get(0).
		assertEquals(1, r.warpSites.size());
		assertArrayEquals(s.warpSites.get(0), r.warpSites.get(0));
		assertEquals(s.skyLights, r.skyLights);
	}
}
