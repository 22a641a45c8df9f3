/*
 * Tests the client's screens, tint and options through one driver. The tests run in a fixed order
 * because later ones rely on options set earlier, such as the 0.8 gamma, and the last one stops
 * the client. They cover the still panorama and the shade drawn over loading screens, and the
 * day-2 grass tint with its single mesh rebuild. They also check that leaving clears input lock,
 * silence and forced gamma, and that the final night turns the sky black and holds gamma at 0.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.client.ClientHorror;
import com.valneza.net.HorrorPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1163;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3928;
import net.minecraft.class_424;
import net.minecraft.class_434;
import net.minecraft.class_435;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** The title and loading screens, the classic palette, reset, the final night's look (last: it stops the client). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientStateTest {

	@TempDir
	static Path run;
	static Driver host;
	static class_315 options;

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
		options = host.client.field_1690;
	}

	/**
	 * Reads the options file on disk, to check what was saved rather than what is held in memory.
	 */
	private static String saved() throws Exception { return Files.readString(options.file()); }

	@Test
	@Order(1)
	void theTitleShowsNoSplashNorFadeAndLoadingScreensAreDarkened() throws Exception {
		// The panorama scroll speed must be 0 both in the loaded option and in the saved file.
		assertEquals(0.0, options.method_45581().method_41753());
		assertTrue(saved().contains("panoramaScrollSpeed=0.0"));
		assertEquals(List.of("panorama"), host.client.lastScreen.drawn);
		// The shade fill over the whole 854 by 480 screen. It must be the last thing drawn on each
		// of the four loading-style screens and absent from a plain screen.
		class_332.Fill shade = new class_332.Fill(0, 0, 854, 480, 0xEC000000);
		for (class_437 screen : new class_437[] {new class_3928(), new class_434(false), new class_435(), new class_424(class_2561.method_30163("saving"))}) {
			host.screen(screen).client.render(0);
			List<Object> drawn = host.client.lastScreen.drawn;
			assertEquals(shade, drawn.get(drawn.size() - 1), screen.toString());
		}
		host.screen(new class_437(class_2561.method_30163("options"))).client.render(0);
		assertFalse(host.client.lastScreen.drawn.contains(shade));
	}

	@Test
	@Order(2)
	void fromDayTwoGrassAndLeavesTakeTheClassicTintAndTheMeshesAreRebuiltOnce() {
		host.open(run.resolve("palette"), 1, 0.5, 0.5).tick(5);
		class_761 renderer = host.client.field_1769;
		int reloads = renderer.reloads;
		// On day 1 the grass colour at the origin is still this value.
		assertEquals(0x91BD59, class_1163.getGrassColor(host.client.field_1687, class_2338.field_10980));
		// At 23990 + 10 = 24000 the meshes have not been rebuilt yet. Within the next 30 ticks
		// exactly one rebuild happens and the tints change.
		host.world().method_29199(23990);
		host.tick(10);
		assertEquals(reloads, renderer.reloads);
		host.tick(30);
		assertEquals(reloads + 1, renderer.reloads);
		assertEquals(0x7CC24E, renderer.grassTint);
		assertEquals(0x5BA332, renderer.foliageTint);
		host.leave();
	}

	@Test
	@Order(3)
	void leavingClearsTheStareTheSilenceAndTheGammaBeforeTheNextWorld() {
		// The player's own gamma, which the final night forces to 0 and which must return
		// afterwards.
		options.method_42473().method_41748(0.8);
		host.open(run.resolve("reset"), 4, 0.5, 0.5).tick(2);
		ServerPlayNetworking.send(host.player, new HorrorPayload(HorrorPayload.DARK_STARE, new class_2338(12, 65, 0), 0));
		ServerPlayNetworking.send(host.player, HorrorPayload.of(HorrorPayload.SILENCE, 700));
		host.tick(2);
		assertTrue(ClientHorror.inputLocked());
		assertEquals(0.0, options.method_42473().method_41753());
		// straight into another world, with no client tick between
		host.leave();
		// The next world is opened with no tick after leaving, so the reset must already be done
		// on leave or join, not on a later client tick.
		host.open(run.resolve("next"), 1, 0.5, 0.5);
		host.world().method_43128(null, 0.5, 64, 0.5, class_3417.field_15033, class_3419.field_15254, 1, 1);
		host.tick(1);
		assertFalse(ClientHorror.inputLocked());
		assertEquals(0.8, options.method_42473().method_41753());
		// The cow sound must actually play in the day-1 world, so the silence did not carry over.
		assertTrue(host.client.method_1483().field_5590.playing().stream().anyMatch(s -> s.method_4775().method_12832().equals("entity.cow.ambient")));
		host.leave();
	}

	@Test
	@Order(4)
	void theFinalNightIsBlackAtGammaZeroAndThePlayersGammaComesBack() throws Exception {
		host.open(run.resolve("look"), 4, 0.5, 0.5).tick(2);
		class_638 world = host.client.field_1687;
		// On the final night both the sky and cloud colours equal this vector constant, and star
		// and sky brightness are 0.
		assertEquals(class_243.field_1353, world.getSkyColor(new class_243(0.5, 65, 0.5), 0));
		assertEquals(class_243.field_1353, world.getCloudsColor(0));
		assertEquals(0.0F, world.getStarBrightness(0));
		assertEquals(0.0F, world.getSkyBrightness(0));
		assertEquals(0.0, options.method_42473().method_41753());
		// Raising gamma during the night is undone within one tick.
		options.method_42473().method_41748(1.0);
		host.tick(1);
		assertEquals(0.0, options.method_42473().method_41753());
		host.leave();
		// One tick after leaving, the gamma is back at 0.8 and written to the file.
		host.tick(1);
		assertEquals(0.8, options.method_42473().method_41753());
		assertTrue(saved().contains("gamma=0.8"));

		host.open(run.resolve("look"), 4, 0.5, 0.5).tick(2);
		int saves = options.saves;
		// Stopping the client during the night also restores 0.8 and saves the options exactly
		// once.
		host.client.stop();
		assertEquals(0.8, options.method_42473().method_41753());
		assertEquals(saves + 1, options.saves);
	}
}
