/*
 * Boots one game host into a temporary folder and drives it tick by tick, checking what the
 * client's last frame drew and which sounds it played. Draws are picked by their what() tag, such
 * as model, armor, block or shadow, and the first draw of a kind is the one checked. The tests run
 * in @Order and share the host. The first leaves the day 3 world open with its cube, and the
 * second finds that cube after a single tick, so it fails when run alone.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.entity.DarkCubeEntity;
import com.valneza.entity.ModEntities;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1113;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_8685;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** What the client draws of the shadow (day 2), the cube and the double (day 3), and the frenzied cube's noise. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RenderersTest {

	@TempDir
	static Path run;
	/**
	 * Shared by both tests and set once in boot, so the world and its time carry over from the
	 * first test into the second.
	 */
	static Driver host;
	/**
	 * Set as the player's skin on day 3, so the double's texture can be traced back to the player.
	 */
	static final class_2960 SKIN = class_2960.method_60656("skins/mine.png");

	@BeforeAll
	static void boot() throws Exception {
		host = Driver.boot(run);
	}

	/**
	 * Ticks once, then scans the client world's entities and returns the first match, repeating up
	 * to ticks times. With ticks of 1 it looks after a single tick, and when nothing matches it
	 * throws AssertionError.
	 */
	private static class_1297 waitFor(Predicate<class_1297> which, int ticks) {
		for (int t = 0; t < ticks; t++) {
			host.tick(1);
			for (class_1297 e : host.client.field_1687.entities()) if (which.test(e)) return e;
		}
		throw new AssertionError("never came");
	}

	/**
	 * Keeps the frame's draw order, so get(0) is the first draw of that kind and an empty list
	 * means none was drawn.
	 */
	private static List<class_4597.Draw> draws(String what) {
		return host.client.lastFrame.draws.stream().filter(d -> d.what().equals(what)).toList();
	}

	/**
	 * Carries a point of the draw's local space through the matrix, translation included.
	 */
	private static Vector3f at(Matrix4f m, float x, float y, float z) { return m.transformPosition(new Vector3f(x, y, z)); }

	@Test
	@Order(1)
	void theShadowIsBlackTheDoubleWearsTheSlimSkinAndTheCubeSpinsUnlitAboutItsCentre() {
		// day 2: the shadow needs cover, so short oak stumps stand behind the player
		host.open(run.resolve("two"), 2, 0.5, 0.5);
		// Sets a block every 3 blocks from x -30 to 30 and from z -40 to -4 at y 64: 21 by 13
		// columns, or 273 blocks, all on the negative z side of the spawn.
		for (int x = -30; x <= 30; x += 3) for (int z = -40; z <= -3; z += 3) host.world().method_8652(new class_2338(x, 64, z), class_2246.field_10431.method_9564(), 3);
		// Waits up to 2400 ticks for the shadow to appear in the client world.
		waitFor(e -> e.method_5864() == ModEntities.SHADOW, 2400);
		class_4597.Draw shadow = draws("model").get(0);
		assertEquals(ValneZa.id("textures/entity/shadow.png"), shadow.texture());
		// slim() is false, so the shadow keeps the wide model.
		assertFalse(((class_591<?>) shadow.subject()).slim());
		assertEquals(List.of(), draws("armor"));
		host.leave();

		host.open(run.resolve("three"), 3, 0.5, 0.5);
		// The skin is set before the double appears, and its model type is what the slim() check
		// on the double expects.
		host.self().setSkin(new class_8685(SKIN, class_8685.class_7920.field_41122));
		waitFor(e -> e instanceof DarkCubeEntity, 400);
		host.tick(20);
		class_4597.Draw cube = draws("block").get(0);
		assertEquals(class_2246.field_10458.method_9564(), cube.subject());
		// Light 0 means the cube is drawn unlit, and no ground shadow is drawn for it.
		assertEquals(0, cube.light());
		assertEquals(List.of(), draws("shadow"));
		Matrix4f before = cube.transform();
		host.tick(1);
		Matrix4f after = draws("block").get(0).transform();
		// In both frames the block's own centre maps to (0, 0.5, 0), so the spin turns the block
		// about its centre and never shifts it.
		for (Matrix4f m : new Matrix4f[] {before, after}) assertTrue(at(m, 0.5F, 0.5F, 0.5F).equals(new Vector3f(0, 0.5F, 0), 1.0E-5F));
		// One tick later the matrix differs, so the cube really turned.
		assertNotEquals(before, after);
		// turned about all three axes: no unit axis stays where it was
		for (Vector3f axis : new Vector3f[] {new Vector3f(1, 0, 0), new Vector3f(0, 1, 0), new Vector3f(0, 0, 1)})
			assertFalse(after.transformDirection(new Vector3f(axis)).equals(axis, 1.0E-3F), axis.toString());

		// Waits up to 4000 ticks for the double on day 3.
		waitFor(e -> e.method_5864() == ModEntities.DOUBLE, 4000);
		class_4597.Draw me = draws("model").get(0);
		assertEquals(SKIN, me.texture());
		assertTrue(((class_591<?>) me.subject()).slim());
		// Exactly one armor draw, where the shadow had none.
		assertEquals(1, draws("armor").size());
	}

	@Test
	@Order(2)
	void aFrenziedCubeMakesNoiseAtItselfUntilTheFrenzyEnds() {
		// Takes the cube left by the first test after one tick; the cast fails if the match is not
		// a cube entity.
		DarkCubeEntity cube = (DarkCubeEntity) waitFor(e -> e instanceof DarkCubeEntity, 1);
		// The list of every sound started is never trimmed, so its size marks where later sounds
		// begin.
		List<class_1113> played = host.client.method_1483().field_5590.played;
		// Only positioned sounds at exactly the cube's x, half a block above its y, and at its z
		// count as the cube's. Other sounds nearby are ignored.
		Predicate<class_1113> atCube = s -> s instanceof class_1109 b && b.x == cube.method_23317() && b.y == cube.method_23318() + 0.5 && b.z == cube.method_23321();
		int from = played.size();
		// Puts the player 1.5 blocks from the cube on its negative z side, then ticks once before
		// the loop.
		host.place(cube.method_23317(), 64, cube.method_23321() - 1.5, 0, 0).tick(1);
		int noisy = 0, jumps = 0;
		// Runs at least 3 ticks, so a frenzy that starts late is not missed, then keeps going
		// while the frenzy lasts, up to 200 ticks.
		for (int t = 0; t < 200 && (cube.getFrenzy() > 0 || t < 3); t++) {
			int before = played.size();
			float spin = cube.spin;
			host.tick(1);
			List<class_1113> now = played.subList(before, played.size()).stream().filter(atCube).toList();
			noisy += now.size();
			// A tick counts as a jump only if it brought a cube sound and the spin moved by 40 or
			// more.
			if (!now.isEmpty() && Math.abs(cube.spin - spin) >= 40) jumps++;
			// None of the cube's sounds may have a music or ui sound id.
			for (class_1113 s : now) assertFalse(s.method_4775().method_12832().startsWith("music") || s.method_4775().method_12832().startsWith("ui."), s.toString());
		}
		// noisy adds every sound of a tick but jumps adds at most one, so the two are equal only
		// if each tick had at most one sound and a spin jump with it.
		assertEquals(noisy, jumps, "the spin jumps with each sound");
		// More than one distinct sound id was heard from the cube.
		assertTrue(played.subList(from, played.size()).stream().filter(atCube).map(class_1113::method_4775).distinct().count() > 1);
		host.tick(1);
		// One tick after the frenzy ends, no sound at the cube is still listed as playing.
		assertEquals(List.of(), host.client.method_1483().field_5590.playing().stream().filter(atCube).toList());
		int after = played.size();
		host.tick(40);
		// None starts in the next 40 ticks either.
		assertEquals(List.of(), played.subList(after, played.size()).stream().filter(atCube).toList());

		// after its rest the cube flies into a frenzy again; the player is over 40 blocks off by then
		for (int i = 0; i < 1400 && cube.getFrenzy() == 0; i++) host.tick(1);
		// Moves the player 41 blocks along x from the cube, then ticks twice.
		host.place(cube.method_23317() + 41, 64, cube.method_23321(), 0, 0).tick(2);
		after = played.size();
		host.tick(40);
		assertTrue(cube.getFrenzy() > 0);
		// The frenzy is still on, yet no sound at the cube started while the player stood that far
		// off.
		assertEquals(List.of(), played.subList(after, played.size()).stream().filter(atCube).toList());
	}
}
