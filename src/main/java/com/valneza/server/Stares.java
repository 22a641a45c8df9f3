package com.valneza.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Mobs held frozen and made to stare at a player, or at a fixed point.
 *
 * <p>A stare ends when its mob or player is removed or they are in different
 * worlds, when it is released, or for {@link Kind#PERIPHERAL} once the player
 * notices it or has long stopped seeing it.
 */
public final class Stares {

	/**
	 * Only PERIPHERAL has its own ending rule. The kinds otherwise only group stares for count and
	 * release.
	 */
	public enum Kind {
		INTRO,
		/** Ends when the player notices it, or after 900 ticks once it is hidden. */
		PERIPHERAL,
		ELSEWHERE
	}

	private static final class Stare {
		final class_1308 mob;
		final class_3222 player;
		final Kind kind;
		final class_243 target;
		final float yaw, pitch;
		int age;

		Stare(class_1308 mob, class_3222 player, Kind kind, class_243 target) {
			this.mob = mob;
			this.player = player;
			this.kind = kind;
			this.target = target;
			// Taken before add turns the mob, so a peripheral stare can put the mob back as it
			// faced.
			this.yaw = mob.method_36454();
			this.pitch = mob.method_36455();
		}

		/** The fixed target if there is one, otherwise the player's eyes. */
		class_243 lookingAt() {
			return target != null ? target : player.method_33571();
		}
	}

	private final List<Stare> stares = new ArrayList<>();

	public boolean isStaring(class_1308 mob) {
		for (Stare stare : stares) if (stare.mob == mob) return true;
		return false;
	}

	public int count(Kind kind) {
		int n = 0;
		for (Stare stare : stares) if (stare.kind == kind) n++;
		return n;
	}

	/**
	 * Makes a mob stare at a player until the stare ends.
	 * Nothing happens if something else is already holding it.
	 */
	public void add(class_1308 mob, class_3222 player, Kind kind) {
		add(mob, player, kind, null);
	}

	/** Stares at a fixed point instead, when {@code target} is not null. */
	public void add(class_1308 mob, class_3222 player, Kind kind, class_243 target) {
		// A mob already under any EntityControl mode or already staring is left alone, so a mob
		// has at most one stare.
		if (EntityControl.get(mob) != null || isStaring(mob)) return;

		Stare stare = new Stare(mob, player, kind, target);
		stares.add(stare);
		EntityControl.set(mob, EntityControl.Mode.FROZEN);
		Sight.face(mob, stare.lookingAt());
	}

	public void tick() {
		Iterator<Stare> it = stares.iterator();
		while (it.hasNext()) {
			Stare stare = it.next();
			// Age counts calls to tick, including the call that ends the stare.
			stare.age++;

			class_1308 mob = stare.mob;
			if (mob.method_31481() || stare.player.method_31481() || mob.method_37908() != stare.player.method_37908()) {
				// Control is cleared before removal so the mob is not left frozen.
				EntityControl.clear(mob);
				it.remove();
				continue;
			}

			// A peripheral stare ends once the player notices it, or once it has gone on
			// for 900 ticks and is hidden from them.
			if (stare.kind == Kind.PERIPHERAL) {
				boolean caught = Sight.noticed(stare.player, mob);
				// 20 * 45 = 900 ticks, 45 seconds at 20 ticks a second. Noticing is checked every
				// tick, hiding only after that.
				boolean forgotten = stare.age > 20 * 45 && Sight.hidden(stare.player, mob);
				if (caught || forgotten) {
					// Puts the mob facing back where it was.
					mob.method_36456(stare.yaw);
					mob.method_5636(stare.yaw);
					mob.method_5847(stare.yaw);
					mob.method_36457(stare.pitch);
					EntityControl.clear(mob);
					it.remove();
					continue;
				}
			}

			// Keeps facing the target and stops any horizontal motion.
			Sight.face(mob, stare.lookingAt());
			// Vertical velocity is kept so a held mob can still fall.
			mob.method_18800(0, mob.method_18798().field_1351, 0);
		}
	}

	/** Lets go of everything held for one reason. */
	public void release(Kind kind) {
		// Removing through the iterator avoids a ConcurrentModificationException. Released mobs
		// keep their current facing.
		Iterator<Stare> it = stares.iterator();
		while (it.hasNext()) {
			Stare stare = it.next();
			if (stare.kind != kind) continue;
			EntityControl.clear(stare.mob);
			it.remove();
		}
	}

	public void releaseAll() {
		for (Stare stare : stares) EntityControl.clear(stare.mob);
		stares.clear();
	}
}
