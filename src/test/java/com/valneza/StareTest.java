/*
 * Opens one world, ticks it 5 times and shares it between the tests. Each test puts the player at
 * (0.5, 64, 0.5) facing yaw 0 and has the server send a dark stare payload for block (12, 65, 0).
 * The client must turn to yaw -90 and pitch about 0, hold that view and ignore the mouse while
 * input is locked, then give the old view back. A screen open on the client holds the stare back
 * until it closes, and moving away in the meantime cancels it.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.client.ClientHorror;
import com.valneza.net.HorrorPayload;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The dark stare sent by the server turns the client's view; the target lies 12 blocks along +X (yaw -90). */
class StareTest {

	@TempDir
	static Path run;
	static Driver host;
	static final class_2338 TARGET = new class_2338(12, 65, 0);

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run).open(run.resolve("world"), 1, 0.5, 0.5).tick(5);
	}

	/**
	 * Encodes the payload on the server and queues it on the player's connection; the client sees
	 * it only after the next tick.
	 */
	private static void stare() { ServerPlayNetworking.send(host.player, new HorrorPayload(HorrorPayload.DARK_STARE, TARGET, 0)); }

	/**
	 * Yaw must match within 0.5 and pitch within 1.
	 */
	private static void assertLooks(float yaw, float pitch) {
		assertEquals(yaw, host.self().method_36454(), 0.5);
		assertEquals(pitch, host.self().method_36455(), 1.0);
	}

	@Test
	void theStareTurnsTheViewDropsTheMouseAndGivesTheViewBack() {
		class_746 self = host.self();
		host.place(0.5, 64, 0.5, 0, 0);
		host.client.field_1690.field_1914 = true;
		stare();
		host.tick(1);
		// decoded with the codec; handled on the client thread at its next tick
		List<?> got = ClientPlayNetworking.RECEIVED;
		assertEquals(new HorrorPayload(HorrorPayload.DARK_STARE, TARGET, 0), got.get(got.size() - 1));
		// After the tick that delivered the payload, the view has not turned yet.
		assertLooks(0, 0);
		class_304 forward = host.client.field_1690.field_1894;
		// Holds the forward key before the turning tick, so the test can check that it gets
		// released.
		forward.method_23481(true);
		host.tick(1);
		assertLooks(-90, 0);
		assertFalse(forward.method_1434(), "held keys are let go");
		// The player's z is still 0.5 after that tick.
		assertEquals(0.5, self.method_23321(), 1.0E-9);
		// the player pulls the mouse against it, frame after frame, up to its last locked frame
		int ticks = 1;
		// ticks starts at 1 for the tick that turned the view and grows by one per locked pass.
		// Each pass drags the mouse by (400, 120) and draws a frame, and the view must not move.
		for (; ClientHorror.inputLocked(); ticks++) {
			host.client.field_1729.move(400, 120);
			host.frame();
			assertLooks(-90, 0);
			host.tick(1);
		}
		// 230 ticks: the turning tick plus 229 locked passes.
		assertEquals(230, ticks);
		// Twenty ticks after the lock ends the view is back at yaw 0 and pitch 0, so none of the
		// mouse drag carried over.
		host.tick(20);
		assertEquals(0, self.method_36454(), 1.0E-4);
		assertEquals(0, self.method_36455(), 1.0E-4);
		// Reset so the setting does not reach the other test.
		host.client.field_1690.field_1914 = false;
	}

	@Test
	void aStareBehindAScreenWaitsForItAndIsDroppedWhenThePlayerMovedAway() {
		host.place(0.5, 64, 0.5, 0, 0);
		host.screen(new class_437(class_2561.method_30163("inventory")));
		stare();
		// With the screen open for 20 ticks, the view neither turns nor locks.
		host.tick(20);
		assertLooks(0, 0);
		assertFalse(ClientHorror.inputLocked());
		// Closing the screen lets the waiting stare turn the view on the next tick.
		host.screen(null).tick(1);
		assertLooks(-90, 0);
		// 240 ticks later the lock has ended and the view is back.
		host.tick(240);
		assertLooks(0, 0);

		host.screen(new class_437(class_2561.method_30163("inventory")));
		stare();
		host.tick(2);
		// Moving 3.1 blocks along z while the screen is open drops the waiting stare, so closing
		// the screen changes nothing.
		host.place(0.5, 64, 3.6, 0, 0);
		host.screen(null).tick(3);
		assertLooks(0, 0);
		assertFalse(ClientHorror.inputLocked());
	}
}
