/*
 * Checks the day-1 look-away event. After the intro ends, with the clock between 11000 and 12000
 * and at least three cows near the player, the herd freezes facing one spot 30 to 45 blocks out to
 * the player's side. The mod reports that spot through Probe's sink as a "look away at x, y, z"
 * line. world prepares each world the same way and clears the captured lines, and spot parses the
 * first such line back into block-centre coordinates. The herd is released when the player reaches
 * the spot or the clock hits 13000, and the event happens only once per world.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.server.EntityControl;
import com.valneza.server.HorrorState;
import com.valneza.server.Probe;
import com.valneza.server.Sight;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1928;
import net.minecraft.class_243;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** Late on day 1 the herd stares at one spot off to the player's side, once per world. */
class LookAwayTest {

	@TempDir
	static Path run;
	static Driver host;
	/**
	 * Holds every line the mod sends to Probe.sink. world clears it, so each check reads only the
	 * current world's lines.
	 */
	static final List<String> lines = new ArrayList<>();

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
		// The sink is set once for the whole class, before any world opens.
		Probe.sink = lines::add;
	}

	/** A new day-1 world where the player ends the intro by stepping at tick 20, then the clock is set. */
	static void world(String name, long time) {
		if (host.server != null) host.leave();
		lines.clear();
		host.open(run.resolve(name), 1, 0.5, 0.5);
		host.world().method_8450().method_20746(class_1928.field_19390).method_20758(false, host.server);
		// Stepping half a block on z at tick 20 ends the intro, which must be over before the
		// look-away can start.
		host.tick(20).place(0.5, 64, 1, 0, 0).tick(2);
		// The clock is set last, so each test starts at exactly the time it names.
		host.world().method_29199(time);
	}

	static class_1308 cow(double x, double z) {
		class_1308 cow = class_1299.field_6085.method_5883(host.world());
		cow.method_5808(x, 64, z, 0, 0);
		host.world().method_8649(cow);
		return cow;
	}

	static class_243 spot() {
		for (String line : lines) if (line.startsWith("look away at ")) {
			// substring(13) drops the 13-character "look away at " prefix. The rest splits on ", "
			// into three integers, and each gets 0.5 added to reach the block centre.
			String[] at = line.substring(13).split(", ");
			return new class_243(Integer.parseInt(at[0]) + 0.5, Integer.parseInt(at[1]) + 0.5, Integer.parseInt(at[2]) + 0.5);
		}
		// null means no look-away line has been written yet.
		return null;
	}

	@Test
	void theHerdStaresAtASpotBesideThePlayerUntilThePlayerGoesThere() {
		world("herd", 11000);
		List<class_1308> herd = List.of(cow(10.5, 10.5), cow(-10.5, 5.5), cow(5.5, -12.5));
		class_1308 far = cow(60.5, 0.5);
		host.tick(20);
		class_243 at = spot();
		// Offsets are measured from (0.5, 1), where the player stands after the intro step.
		double dx = at.field_1352 - 0.5, dz = at.field_1350 - 1;
		double reach = Math.hypot(dx, dz);
		assertTrue(reach > 29 && reach < 46, "30 to 45 out: " + reach);
		// Keeping |dz| / reach below sin 27 degrees holds the spot within 27 degrees of the x
		// axis, to the left or right of a player facing +z.
		assertTrue(Math.abs(dz) / reach < Math.sin(Math.toRadians(27)), "to the left or right: " + at);
		for (class_1308 cow : herd) {
			assertSame(EntityControl.Mode.FROZEN, EntityControl.get(cow));
			assertEquals(Sight.yawTowards(cow.method_33571(), at), cow.method_36454(), 0.01);
		}
		assertNull(EntityControl.get(far));
		assertTrue(HorrorState.get(host.server).lookAwayDone);

		host.tick(200);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(herd.get(0)));
		// The player stands 6.5 blocks short of the spot, on the player's side of its x line. Two
		// ticks there must release every cow in the herd.
		host.place(at.field_1352 - Math.signum(dx) * 6.5, 64, at.field_1350, 0, 0).tick(2);
		for (class_1308 cow : herd) assertNull(EntityControl.get(cow));
		host.place(0.5, 64, 1, 0, 0).tick(300);
		// The clock reads about 11522 here, still inside the window, yet no second line appears.
		assertEquals(1, lines.stream().filter(l -> l.startsWith("look away at ")).count(), "once per world");
	}

	/** It needs three animals and the window 11000-12000, and it ends at 13000. */
	@Test
	void needsThreeAnimalsInTheWindowAndEndsAt13000() {
		// At 12000, the window's end, 100 ticks pass with no spot.
		world("late", 12000);
		cow(10.5, 10.5);
		cow(-10.5, 5.5);
		cow(5.5, -12.5);
		host.tick(100);
		assertNull(spot());

		world("two", 11000);
		cow(10.5, 10.5);
		class_1308 cow = cow(-10.5, 5.5);
		host.tick(100);
		// Two cows are not enough. The third, added near 11100, starts the stare within 40 ticks.
		assertNull(spot());
		cow(5.5, -12.5);
		host.tick(40);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(cow));
		// Ticks until the clock reads 12999, where the cow is still frozen. The tick that reaches
		// 13000 releases it.
		host.tick((int) (12999 - host.world().method_8532()));
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(cow));
		host.tick(1);
		assertNull(EntityControl.get(cow));
	}
}
