package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.net.HorrorPayload;
import com.valneza.server.HorrorState;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1928;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2498;
import net.minecraft.class_3419;
import net.minecraft.class_424;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_445;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The final night from a new day-4 world to the title screen; no resource pack, so the chorus falls back. */
class FinalNightTest {

	@TempDir
	static Path run;
	static Driver host;

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
	}

	@BeforeEach
	void forget() { ClientPlayNetworking.RECEIVED.clear(); }

	private static List<String> events() {
		List<String> out = new ArrayList<>();
		for (Object p : ClientPlayNetworking.RECEIVED) if (p instanceof HorrorPayload h) out.add(h.kind() + ":" + h.arg());
		return out;
	}

	private static List<class_1113> played() { return host.client.method_1483().field_5590.played; }

	@Test
	void dayFourHoldsTheClockSendsEachPhaseOnceAndEndsAtTheTitleScreen() {
		host.open(run.resolve("night"), 4, 0.5, 0.5).tick(1);
		class_1928 rules = host.world().method_8450();
		assertFalse(rules.method_20746(class_1928.field_19396).method_20753() || rules.method_20746(class_1928.field_19406).method_20753());
		assertFalse(host.world().raining);
		int silenceFrom = -1;
		for (int t = 1; host.client.field_1687 != null && t < 5200; t++) {
			assertEquals(90000L, host.world().method_8532());
			if (silenceFrom < 0 && events().size() == 2) {
				silenceFrom = played().size();
				// silence: even a step, which the final night lets through, is refused
				host.world().method_43128(null, 0.5, 64, 0.5, class_2498.field_11544.method_10594(), class_3419.field_15245, 1, 1);
			}
			host.tick(1);
		}
		assertEquals(List.of("2:1700", "3:700", "4:0"), events());
		// the chorus without samples: the vanilla sheep sound at dark spots, none while silence lasted
		assertTrue(played().subList(0, silenceFrom).stream().anyMatch(s -> s instanceof class_1109 b && b.method_4775().method_12832().equals("entity.sheep.ambient")));
		assertEquals(List.of(), played().subList(silenceFrom, played().size()).stream().filter(s -> !s.method_4775().method_12836().equals("ui")).toList());
		List<class_437> shown = host.client.screensShown;
		List<class_437> last = shown.subList(shown.size() - 3, shown.size());
		assertTrue(last.get(0) instanceof class_445 && last.get(1) instanceof class_424 && last.get(2) instanceof class_442, last.toString());
		assertEquals("menu.savingLevel", last.get(1).method_25440().comp_737());
		assertNull(host.client.field_1724);

		// ended is saved: the world opened again sends nothing more
		host.open(run.resolve("night"), 4, 0.5, 0.5).tick(300);
		assertTrue(HorrorState.get(host.server).ended);
		assertEquals(3, events().size());
		host.leave();
	}

	@Test
	void aRejoiningPlayerIsSentTheRunningPhaseAgainWithWhatIsLeftOfIt() {
		host.open(run.resolve("rejoin"), 4, 0.5, 0.5).tick(2450);
		assertEquals(List.of("2:1700"), events());
		host.leave();
		host.open(run.resolve("rejoin"), 4, 0.5, 0.5).tick(20);
		// 2450 ticks were played and saved when the world was left: 4100 - 2451 remain at the first tick back
		assertEquals(List.of("2:1700", "2:1649"), events());
		host.leave();
	}

	@Test
	void theSkyLightsGoOutWhenTheFinalNightStarts() {
		// Day 3, the player moving on and turning until a sky object with lights (the black sun) is made.
		host.open(run.resolve("lights"), 3, 0.5, 0.5);
		HorrorState state = HorrorState.get(host.server);
		for (int i = 0; i < 30 && state.skyLights.isEmpty(); i++) host.place(0.5 + i / 4 * 200, 64, 0.5, i % 4 * 90, 0).tick(600);
		List<class_2338> lights = new ArrayList<>();
		for (long l : state.skyLights) lights.add(class_2338.method_10092(l));
		assertFalse(lights.isEmpty());
		assertTrue(host.world().method_8314(class_1944.field_9282, lights.get(0)) > 0);

		host.world().method_29199(72000);
		host.tick(2);
		assertTrue(state.skyLights.isEmpty());
		for (class_2338 p : lights) assertFalse(host.world().method_8320(p).method_26213() > 0, p + " still lit");
		assertEquals(0, host.world().method_8314(class_1944.field_9282, lights.get(0)));
		host.leave();
	}
}
