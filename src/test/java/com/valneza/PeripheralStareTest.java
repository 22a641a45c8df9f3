package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valneza.server.EntityControl;
import com.valneza.server.Sight;

import java.nio.file.Path;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1928;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** After the intro, farm animals behind the player freeze and stare until noticed, or hidden for 900 ticks. */
class PeripheralStareTest {

	@TempDir
	static Path run;
	static Driver host;
	static class_1308 behind, front;

	@BeforeAll
	static void boot() throws Exception { host = Driver.boot(run); }

	/** The player steps at tick 20, the Director sees it at 22 and ends the intro; the first try comes at 621. */
	static void untilTheFirstStare(String world) {
		if (host.server != null) host.leave();
		host.open(run.resolve(world), 1, 0.5, 0.5);
		host.world().method_8450().method_20746(class_1928.field_19390).method_20758(false, host.server);
		host.tick(20).place(0.5, 64, 1, 0, 0).tick(600);
		// Cows facing away from the player; a fresh cow's AI turns it at most 45 degrees a tick.
		behind = cow(0.5, -16.5);
		cow(16.5, -12.5);
		cow(-15.5, -12.5);
		front = cow(0.5, 16.5);
		host.tick(1);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(behind));
		assertEquals(Sight.yawTowards(behind.method_33571(), host.player.method_33571()), behind.method_36454(), 0.01);
	}

	static class_1308 cow(double x, double z) {
		class_1308 cow = class_1299.field_6085.method_5883(host.world());
		cow.method_5808(x, 64, z, Sight.yawTowards(host.player.method_19538(), new class_243(x, 64, z)), 0);
		host.world().method_8649(cow);
		return cow;
	}

	/** Let go and turned back to about where it faced before (away from the player). */
	static void letGoFacingAway(class_1308 cow) {
		assertNull(EntityControl.get(cow));
		float away = Sight.yawTowards(host.player.method_19538(), cow.method_19538());
		assertEquals(0, class_3532.method_15393(cow.method_36454() - away), 45);
	}

	@Test
	void anAnimalBehindStaresUntilThePlayerTurnsToIt() {
		untilTheFirstStare("noticed");
		host.tick(50);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(behind));
		host.turn(180, 0).tick(2);
		letGoFacingAway(behind);
		assertNull(EntityControl.get(front), "in view");
	}

	@Test
	void aHiddenStareEndsAfter900Ticks() {
		untilTheFirstStare("forgotten");
		host.tick(900);
		assertSame(EntityControl.Mode.FROZEN, EntityControl.get(behind));
		host.tick(1);
		letGoFacingAway(behind);
	}
}
