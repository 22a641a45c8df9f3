/*
 * Shares one booted driver across three tests run in a fixed order. The third reuses the
 * final-night world the second leaves open, and it stops the client, so it must run last. The
 * first sends a dark stare to the player and follows the renderer's last field of view. The second
 * plays two sounds and reads the sound system's played list. The third waits for chorus voices and
 * then stops the client.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.client.SheepChorus;
import com.valneza.net.HorrorPayload;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1113;
import net.minecraft.class_2338;
import net.minecraft.class_2498;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The client parts joined through mixins: the stare's zoom, the sound filter, the device closing. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientHooksTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
	}

	@Test
	@Order(1)
	void theStareZoomsTheFieldOfViewAndGivesItBack() {
		host.open(run.resolve("stare"), 1, 0.5, 0.5).tick(5);
		// The field of view before any stare, which must come back exactly once the stare is over.
		double normal = host.client.field_1773.lastFov;
		ServerPlayNetworking.send(host.player, new HorrorPayload(HorrorPayload.DARK_STARE, new class_2338(12, 65, 0), 0));
		host.tick(120);
		// 120 ticks after the stare, the field of view must be below 60% of normal. After 120 more
		// ticks it must equal the first value to within 1e-9.
		assertTrue(host.client.field_1773.lastFov < normal * 0.6, "zoomed in: " + host.client.field_1773.lastFov);
		host.tick(120);
		assertEquals(normal, host.client.field_1773.lastFov, 1.0E-9);
		host.leave();
	}

	/**
	 * Paths of every sound the client's sound system recorded as played, in order.
	 */
	private static List<String> played() {
		return host.client.method_1483().field_5590.played.stream().map(s -> s.method_4775().method_12832()).toList();
	}

	@Test
	@Order(2)
	void theFinalNightLetsStepsThroughButNotACow() {
		host.open(run.resolve("night"), 4, 0.5, 0.5).tick(5);
		// Plays a cow sound and then a stone step at the player. On the final night the step must
		// get through and the cow must be refused.
		host.world().method_43128(null, 0.5, 64, 0.5, class_3417.field_15033, class_3419.field_15254, 1, 1);
		host.world().method_43128(null, 0.5, 64, 0.5, class_2498.field_11544.method_10594(), class_3419.field_15245, 1, 1);
		host.tick(1);
		assertTrue(played().contains("block.stone.step"));
		assertFalse(played().contains("entity.cow.ambient"));
	}

	@Test
	@Order(3)
	@SuppressWarnings("unchecked")
	void theChorusLetsGoOfItsVoicesBeforeTheDeviceCloses() throws Exception {
		host.client.method_1478().packs.add(Path.of(ClientHooksTest.class.getResource("/pack").toURI()));
		Field field = SheepChorus.class.getDeclaredField("voices");
		field.setAccessible(true);
		List<Object> voices = (List<Object>) field.get(null);
		// No world is opened here: this ticks on in the final night the previous test left open,
		// at most 3000 ticks, until the chorus has a voice.
		for (int i = 0; i < 3000 && voices.isEmpty(); i++) host.tick(1);
		assertTrue(SheepChorus.active() && !voices.isEmpty(), "the chorus plays OpenAL voices");
		// Stopping the client closes the sound device, and the voices must be released before it
		// does.
		host.client.stop();
		assertEquals(List.of(), voices);
	}
}
