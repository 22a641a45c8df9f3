/*
 * Drives a multi-day horror sequence from the server tick. tick() first removes entities queued by
 * onEntityLoad and, every 40 ticks, sweeps the level for entities that shouldRemove rejects. It
 * then advances Stares and Apparitions, takes the level's first player and dispatches to one
 * per-day method chosen by Days.of. Each day method counts down its own timers and asks helpers
 * such as WorldWarp, Room, Doors and Apparitions to act, reporting scares to the one shared Pace
 * so that later scares can check pace.quiet(). Progress that must outlive a restart lives in
 * HorrorState and is saved with state.method_80() after each change; counters and timers are
 * fields and begin again with every start().
 */
package com.valneza.server;

import com.valneza.Days;
import com.valneza.entity.DarkCubeEntity;
import com.valneza.entity.ModEntities;
import com.valneza.entity.WatcherEntity;
import com.valneza.net.HorrorPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1429;
import net.minecraft.class_1928;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_7045;
import net.minecraft.server.MinecraftServer;

/**
 * Runs the horror one server tick at a time, deciding per day which layer happens and when. Spacing
 * between scares is left to {@link Pace}.
 */
public final class Director {
	/**
	 * Five milliseconds: warp.classicizeMore runs only when the tick so far has used less than
	 * this.
	 */
	private static final long BUSY_NANOS = 5000000L;
	/**
	 * Final-night schedule, counted in state.finalNightTicks: the chorus begins at 2400, silence
	 * at 2400 + 1700 = 4100, and the credits at 4100 + 700 = 4800.
	 */
	private static final int CHORUS_AT = 2400;
	private static final int CHORUS_LENGTH = 1700;
	private static final int SILENCE_LENGTH = 700;
	/**
	 * Window in Days.timeIntoDay: tryLookAway may start the look-away from 11000 until 12000, and
	 * lookAway ends it at 13000 or once the time falls below 11000.
	 */
	private static final long LOOK_AWAY_FROM = 11000L;
	private static final long LOOK_AWAY_UNTIL = 12000L;
	private static final long LOOK_AWAY_ENDS = 13000L;
	/**
	 * Horizontal half-size of the box searched for the herd; the vertical half-size is 16. The
	 * look-away needs at least LOOK_AWAY_ANIMALS matching animals to start.
	 */
	private static final int LOOK_AWAY_RANGE = 48;
	private static final int LOOK_AWAY_ANIMALS = 3;
	/**
	 * Minimum angle from the player's view, as given by Sight.angleTo, for a cube spot to count as
	 * out of sight.
	 */
	private static final double CUBE_HIDDEN = 85.0;
	/**
	 * Measured in ticks since cubeDueAt. Before CUBE_SETTLED_FOR the first cube waits for the
	 * player to settle. From CUBE_LIGHT_FOR on, any light level will do. Until CUBE_FIRST_FOR,
	 * pace is held while the first cube is pending.
	 */
	private static final int CUBE_SETTLED_FOR = 2400;
	private static final int CUBE_LIGHT_FOR = 3600;
	private static final int CUBE_FIRST_FOR = 4800;
	/**
	 * Minimum value of method_22339 at the cube's test point while anyLight is false.
	 */
	private static final int CUBE_LIGHT = 7;
	/**
	 * A cube within this distance of the eye can be marked seen. Beyond CUBE_LEFT_BEHIND it counts
	 * as left behind, but only before CUBE_MOVES_UNTIL into the day.
	 */
	private static final double CUBE_SEEN_RANGE = 32.0;
	private static final double CUBE_LEFT_BEHIND = 32.0;
	private static final long CUBE_MOVES_UNTIL = 12000L;

	/** Keeps the scares spaced apart. */
	private final Pace pace = new Pace();
	private final Stares stares = new Stares();
	private final Apparitions apparitions;
	private final WorldWarp warp;
	private final Footsteps footsteps;
	private final Doors doors = new Doors();
	private final Room room;
	private final FarLights farLights;
	private final Digging digging;

	/** Entities seen while loading; they are removed on the next tick rather than during the load. */
	private final List<class_1297> doomed = new ArrayList<>();

	/**
	 * Counts calls to tick() since start(). Every modulo schedule here depends on it, and it is
	 * passed on to Pace and the helpers.
	 */
	private int ticks;
	private int lastDay = -1;
	/**
	 * Countdowns in ticks, decremented only on the day that uses them; the different start values
	 * stagger the first peripheral stare, anomaly, shadow and double.
	 */
	private int nextPeripheral = 600;
	private int nextAnomaly = 1200;
	private int nextShadow = 1800;
	private int nextDouble = 2400;
	/**
	 * Highest final-night phase already sent. onJoin resets it to -1, so a joining player is sent
	 * the current phase again unless state.ended is set.
	 */
	private int sentFinalPhase = -1;

	/**
	 * Tick at which the pending cube placement began waiting, or -1 when none is pending.
	 */
	private int cubeDueAt = -1;
	/** The player went far from the cube before seeing it, so it may be moved. */
	private boolean cubeLeftBehind;
	/** {x, z} of where the player was on each of the last few seconds. */
	private final double[] trailX = new double[4], trailZ = new double[4];
	/**
	 * Total samples taken; settled() answers false until all four ring slots have been written
	 * once.
	 */
	private int trailSamples;

	/**
	 * Player watched by the day-one intro. introTicks counts from the join, and introPos and
	 * introSlot are captured at introTicks 20 as the baseline for playerActed.
	 */
	private class_3222 introPlayer;
	private int introTicks;
	private class_243 introPos;
	private int introSlot;

	/** Where the herd is staring, while the look-away lasts. */
	private class_243 lookAwayAt;

	/**
	 * HorrorState is loaded first because Apparitions, WorldWarp, Room and Digging are built on
	 * it. The single Pace is handed to every helper that must respect scare spacing.
	 */
	private Director(MinecraftServer server) {
		this.server = server;
		this.state = HorrorState.get(server);
		this.apparitions = new Apparitions(state);
		this.warp = new WorldWarp(state);
		this.room = new Room(state, apparitions, pace);
		this.footsteps = new Footsteps(pace);
		this.farLights = new FarLights(pace);
		this.digging = new Digging(state, pace);
	}

	public Apparitions apparitions() {
		return apparitions;
	}

	/** Clears what this director still holds in the world. */
	private void shutdown() {
		// Called only from stop(), just before the instance is dropped.
		farLights.clear(server.method_30002());
		stares.releaseAll();
		apparitions.clear();
	}

	// --- events ---

	public void onJoin(class_3222 player) {
		// Forgetting the last sent phase lets a joining player receive the current final-night
		// cue.
		sentFinalPhase = -1;
		class_3218 level = server.method_30002();
		if (player.method_37908() == level) {
			// The intro arms only for a player in the main level on day one while state.introDone
			// is false; joining again restarts its counter.
			if (Days.of(level) == 1 && !state.introDone) {
				introPlayer = player;
				introTicks = 0;
			}
		}
	}

	public void onUseBlock(class_3222 player, class_2338 pos) {
		class_3218 level = server.method_30002();
		// Only block uses in the main level on day one reach Doors.
		if (player.method_37908() == level && Days.of(level) == 1) {
			doors.onDoorUsed(level, pos);
		}
	}

	public void onEntityLoad(class_1297 entity, class_3218 level) {
		if (level == server.method_30002() && shouldRemove(entity, Days.of(level))) {
			doomed.add(entity);
		}
	}

	/**
	 * Cubes are removed only when their UUID is listed in state.staleCubes. Any other entity is
	 * judged by isUnwanted, sparing mobs that the apparitions track. The cast runs only after
	 * isUnwanted returns true, which requires a class_1308.
	 */
	private boolean shouldRemove(class_1297 entity, int day) {
		if (entity instanceof DarkCubeEntity) {
			// Only cubes that have already been replaced.
			return !state.staleCubes.isEmpty() && state.staleCubes.contains(entity.method_5667());
		}
		// Mobs tracked by the apparitions are kept.
		return isUnwanted(entity, day) && !apparitions.isTracked((class_1308) entity);
	}

	/** Discards the entity and forgets it as a stale cube once it is gone. */
	private void remove(class_1297 entity) {
		entity.method_31472();
		// The stale entry is dropped and saved only if it was listed, so each stale cube is
		// forgotten once.
		if (entity instanceof DarkCubeEntity && state.staleCubes.remove(entity.method_5667())) {
			state.method_80();
		}
	}

	/** Every mob except watchers and the cube; on day one the farm animals are allowed too. */
	private static boolean isUnwanted(class_1297 entity, int day) {
		// Example: on day 1 a mob of one of the four isFirstDayAnimal types is kept, while on day
		// 2 the same mob is unwanted. Entities that are not class_1308 are never unwanted.
		if (entity instanceof class_1308 mob) {
			if (mob instanceof WatcherEntity || mob instanceof DarkCubeEntity) {
				return false;
			}
			return day == 1 ? !isFirstDayAnimal(mob) : true;
		}
		return false;
	}

	/** Natural spawns in the overworld are skipped for every group, and from day two for this one group as well. */
	public static boolean skipsNaturalSpawns(class_3218 level, class_1311 category) {
		// With no running director nothing is skipped. In the main level, every category other
		// than class_1311.field_6294 is skipped on every day, and field_6294 is skipped from day 2
		// on.
		Director director = instance;
		return director != null && level == director.server.method_30002()
				&& (category != class_1311.field_6294 || Days.of(level) >= 2);
	}

	private static boolean isFirstDayAnimal(class_1297 entity) {
		// Exactly four entity types pass. The intro, peripheral stares, look-away herd and
		// isUnwanted all share this set.
		class_1299<?> type = entity.method_5864();
		return type == class_1299.field_6085 || type == class_1299.field_6093
				|| type == class_1299.field_6132 || type == class_1299.field_6115;
	}

	// --- tick ---

	public void tick() {
		// Taken before any work, so the budget check at the end covers the whole tick.
		long started = System.nanoTime();
		ticks++;
		// Pace advances and its hold is cleared each tick. On day three, darkCube may set the hold
		// again later in the same tick.
		pace.tick(ticks);
		pace.hold(false);

		class_3218 level = server.method_30002();
		int day = Days.of(level);

		// Queued entities are checked again before removal, because an entity may already be gone
		// or the day may have changed since it loaded.
		if (!doomed.isEmpty()) {
			for (class_1297 entity : doomed) {
				if (!entity.method_31481() && shouldRemove(entity, day)) {
					remove(entity);
				}
			}
			doomed.clear();
		}

		// Every two seconds, sweep the whole level for anything that should not be there.
		if (ticks % 40 == 0) {
			// Matches are collected first and discarded after the loop, so the level's entity
			// iteration is not changed while it runs. The list is allocated only once something
			// matches.
			List<class_1297> culled = null;
			for (class_1297 entity : level.method_27909()) {
				if (!shouldRemove(entity, day)) {
					continue;
				}
				if (culled == null) {
					culled = new ArrayList<>();
				}
				culled.add(entity);
			}
			if (culled != null) {
				culled.forEach(this::remove);
			}
		}

		// Stares and apparitions advance even on ticks with no player to act on.
		stares.tick();
		apparitions.tick();

		// Only the first player of the level is used. With no player, or when method_7325 is true,
		// the day logic is skipped and lastDay stays unchanged, so onDayStart waits for a usable
		// tick.
		class_3222 player = level.method_18456().isEmpty() ? null : level.method_18456().get(0);
		if (player == null || player.method_7325()) {
			return;
		}

		// lastDay starts at -1, so onDayStart also runs for the current day on the first usable
		// tick after start().
		if (day != lastDay) {
			onDayStart(level, day);
			lastDay = day;
		}

		switch (day) {
			case 1 -> dayOne(level, player);
			case 2 -> dayTwo(level, player);
			case 3 -> dayThree(level, player);
			// Any day other than 1 to 3 falls to finalNight.
			default -> finalNight(level, player);
		}

		// Extra world rewriting only when this tick still has time to spare.
		if (day >= 2 && System.nanoTime() - started < BUSY_NANOS) {
			warp.classicizeMore(level, player);
		}
	}

	// --- the day starts ---

	private void onDayStart(class_3218 level, int day) {
		// From day two on, the day-one stares, intro and look-away are dropped.
		if (day >= 2) {
			stares.releaseAll();
			introPlayer = null;
			lookAwayAt = null;
		}
		if (day >= 4) {
			farLights.clear(level);
			warp.darkenSky(level);
		}
		// Runs on each day change from day 4 on until state.ended. It turns two game rules off,
		// fixes the time at Days.FINAL_NIGHT and saves finalNightStarted.
		if (day >= 4 && !state.ended) {
			// Freeze the clock and the weather for the final night.
			class_1928 rules = level.method_8450();
			rules.method_20746(class_1928.field_19396).method_20758(false, server);
			rules.method_20746(class_1928.field_19406).method_20758(false, server);
			level.method_27910(1000000, 0, false, false);
			level.method_29199(Days.FINAL_NIGHT);
			state.finalNightStarted = true;
			state.method_80();
		}
	}

	// --- day 1 ---

	private void dayOne(class_3218 level, class_3222 player) {
		class_5819 random = level.method_8409();

		if (introPlayer != null) {
			if (introPlayer.method_31481()) {
				stares.release(Stares.Kind.INTRO);
				introPlayer = null;
			} else {
				introTicks++;
				// For the first 100 ticks, on ticks 1, 6, …, 96, first-day animals in the player's
				// box grown by 64, 24, 64 join the intro stare, so animals that wander near early
				// also stare.
				if (introTicks <= 100 && introTicks % 5 == 1) {
					for (class_1429 animal : level.method_8390(class_1429.class,
							introPlayer.method_5829().method_1009(64, 24, 64),
							Director::isFirstDayAnimal)) {
						stares.add(animal, introPlayer, Stares.Kind.INTRO);
					}
				}
				// The baseline pose is captured at tick 20 and checked only after it, so movement
				// in the first second after joining never counts as acting.
				if (introTicks == 20) {
					introPos = introPlayer.method_19538();
					introSlot = introPlayer.method_31548().field_7545;
				}
				// The intro ends at the first action or after 6000 ticks, and introDone is saved
				// so it never arms again.
				if (introTicks > 20 && (playerActed(introPlayer) || introTicks > 6000)) {
					stares.release(Stares.Kind.INTRO);
					state.introDone = true;
					state.method_80();
					introPlayer = null;
				}
			}
		}

		doors.tick(level, player, ticks);

		// Tried once a second inside a village for as long as state.villagerDone is false.
		if (!state.villagerDone && ticks % 20 == 0 && inVillage(level, player)) {
			apparitions.trySpawnWindowVillager(level, player);
		}

		// Once, late in the day, the herd turns to stare at a spot off to the player's side.
		if (lookAwayAt != null) {
			lookAway(level, player);
		} else if (!state.lookAwayDone && introPlayer == null && ticks % 40 == 0) {
			long time = Days.timeIntoDay(level);
			if (time >= LOOK_AWAY_FROM && time < LOOK_AWAY_UNTIL) {
				tryLookAway(level, player);
			}
		}

		// Keep a few animals watching from outside the corner of the player's eye.
		if (introPlayer == null && lookAwayAt == null && --nextPeripheral <= 0) {
			nextPeripheral = 500 + random.method_43048(900);
			// Candidates are free first-day animals in the player's box grown by 28, 10, 28, more
			// than 5 blocks away and more than 95 degrees off the player's view.
			List<class_1429> pool = level.method_8390(class_1429.class,
					player.method_5829().method_1009(28, 10, 28),
					animal -> isFirstDayAnimal(animal)
							&& EntityControl.get(animal) == null
							&& animal.method_5739(player) > 5
							&& Sight.angleTo(player, animal.method_33571()) > 95);
			Collections.shuffle(pool, new Random(random.method_43055()));
			// Capping the count at the pool size lets a small pool add fewer starers and an empty
			// pool add none.
			int count = Math.min(pool.size(), 1 + random.method_43048(3));
			for (int i = 0; i < count; i++) {
				stares.add(pool.get(i), player, Stares.Kind.PERIPHERAL);
			}
		}
	}

	/**
	 * Animals already staring may join the herd, since their control comes from stares. Peripheral
	 * stares are released only after a spot is found, and lookAwayDone is saved before the herd is
	 * set staring.
	 */
	private void tryLookAway(class_3218 level, class_3222 player) {
		List<class_1429> herd = level.method_8390(class_1429.class,
				player.method_5829().method_1009(LOOK_AWAY_RANGE, 16, LOOK_AWAY_RANGE),
				animal -> isFirstDayAnimal(animal)
						&& (EntityControl.get(animal) == null || stares.isStaring(animal)));
		// With fewer than three animals, or no spot after 12 attempts, nothing changes; the caller
		// tries again 40 ticks later while still inside the window.
		if (herd.size() < LOOK_AWAY_ANIMALS) {
			return;
		}
		class_243 at = lookAwaySpot(level, player);
		if (at == null) {
			return;
		}
		stares.release(Stares.Kind.PERIPHERAL);
		lookAwayAt = at;
		state.lookAwayDone = true;
		state.method_80();
		for (class_1429 animal : herd) {
			stares.add(animal, player, Stares.Kind.ELSEWHERE, at);
		}
		Probe.note(() -> "look away at " + class_2338.method_49638(at).method_23854() + ", "
				+ herd.size() + " animals, " + Math.round(Math.hypot(at.field_1352 - player.method_23317(),
				at.field_1350 - player.method_23321())) + " away");
	}

	private void lookAway(class_3218 level, class_3222 player) {
		long time = Days.timeIntoDay(level);
		// Horizontal distance only: walking within 7 blocks of the spot ends the stare.
		boolean going = Math.hypot(lookAwayAt.field_1352 - player.method_23317(),
				lookAwayAt.field_1350 - player.method_23321()) < 7;
		if (time >= LOOK_AWAY_ENDS || time < LOOK_AWAY_FROM || going) {
			stares.release(Stares.Kind.ELSEWHERE);
			lookAwayAt = null;
			Probe.note(() -> "look away over" + (going ? ", player went there" : ""));
			return;
		}
		// Animals that come near later join the stare.
		if (ticks % 40 == 0) {
			// Animals that join later come from lookAwayCandidates, which, unlike tryLookAway,
			// skips animals that are already staring.
			for (class_1429 animal : lookAwayCandidates(level, player)) {
				stares.add(animal, player, Stares.Kind.ELSEWHERE, lookAwayAt);
			}
		}
	}

	private static List<class_1429> lookAwayCandidates(class_3218 level, class_3222 player) {
		return level.method_8390(class_1429.class, player.method_5829().method_1009(LOOK_AWAY_RANGE, 16, LOOK_AWAY_RANGE),
				animal -> isFirstDayAnimal(animal) && EntityControl.get(animal) == null);
	}

	private static class_243 lookAwaySpot(class_3218 level, class_3222 player) {
		class_5819 random = level.method_8409();
		for (int attempt = 0; attempt < 12; attempt++) {
			// Example: with method_36454() at 0, side at +90 and no jitter, the bearing is 180
			// degrees, so x becomes the player's x minus reach and z stays the same.
			double side = random.method_43056() ? 90 : -90;
			// To the player's left or right, give or take 25 degrees.
			double bearing = Math.toRadians(player.method_36454() + 90.0F + side + (random.method_43058() - 0.5) * 50);
			double reach = 30 + random.method_43058() * 15;
			int x = class_3532.method_15357(player.method_23317() + Math.cos(bearing) * reach);
			int z = class_3532.method_15357(player.method_23321() + Math.sin(bearing) * reach);
			// Points in chunks that Chunks.isReady rejects are skipped, and each skip uses up one
			// of the 12 attempts.
			if (!Chunks.isReady(level, x >> 4, z >> 4)) {
				continue;
			}
			// The fluid test looks at the block just below the heightmap value y, and the returned
			// point sits 1.5 above y at the block's centre.
			int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
			// Prefer ground without fluid; the last attempts take whatever is there.
			if (attempt < 9 && !level.method_8316(new class_2338(x, y - 1, z)).method_15769()) {
				continue;
			}
			return new class_243(x + 0.5, y + 1.5, z + 0.5);
		}
		return null;
	}

	private boolean playerActed(class_3222 player) {
		class_243 pos = player.method_19538();
		// Any one of these counts as acting: a horizontal move over 0.35, a rise over 0.4 (falling
		// does not count), the listed flags, a changed field_7545, or field_7512 differing from
		// field_7498. introPos is always set by now, because this is called only after introTicks
		// passes 20.
		return Math.hypot(pos.field_1352 - introPos.field_1352, pos.field_1350 - introPos.field_1350) > 0.35
				|| pos.field_1351 - introPos.field_1351 > 0.4
				|| player.field_6252 || player.method_6115()
				|| player.method_5715()
				|| player.method_31548().field_7545 != introSlot
				|| player.field_7512 != player.field_7498;
	}

	private static boolean inVillage(class_3218 level, class_3222 player) {
		return level.method_27056().method_57560(
				player.method_24515(), class_7045.field_37045).method_16657();
	}

	// --- day 2 ---

	private void dayTwo(class_3218 level, class_3222 player) {
		class_5819 random = level.method_8409();

		// Day two rewrites one spot every 30 ticks; day three does so every 60.
		if (ticks % 30 == 0) {
			warp.classicizeOne(level, player);
		}

		if (--nextAnomaly <= 0) {
			nextAnomaly = breakWorld(level, player, 2, 600 + random.method_43048(600));
		}

		if (--nextShadow <= 0) {
			// Set to 100 first, so a quiet pace or a failed spawn retries 100 ticks later; only a
			// successful spawn sets a long delay and reports to pace.
			nextShadow = 100; // retry soon when blocked
			if (!pace.quiet() && apparitions.trySpawnShadow(level, player)) {
				nextShadow = 3600 + random.method_43048(2400);
				pace.happened(random);
			}
		}

		// On day two the dark stare waits until 1200 ticks into the day; on day three it has no
		// time condition.
		if (!state.darkStareDone && Days.timeIntoDay(level) > 1200 && ticks % 40 == 0 && !pace.quiet()) {
			tryDarkStare(level, player);
		}

		// The room starts ticking 2500 ticks into day two and keeps ticking once built, even if
		// the time of day is set back earlier.
		if (state.roomBuilt || Days.timeIntoDay(level) > 2500) {
			room.tick(level, player, ticks);
		}
	}

	/**
	 * Returns the next anomaly delay: 300 when nothing happened, otherwise the caller's delay.
	 * Only a SKY outcome is reported to pace, and the flag passed to warp is true when pace is not
	 * quiet.
	 */
	private int breakWorld(class_3218 level, class_3222 player, int tier, int delay) {
		WorldWarp.Outcome result = warp.anomaly(level, player, tier, !pace.quiet());
		if (result == WorldWarp.Outcome.NONE) {
			return 300;
		}
		if (result == WorldWarp.Outcome.SKY) {
			pace.happened(level.method_8409());
		}
		return delay;
	}

	/** Once, while the player stands still on open ground, tells the client about a dark spot nearby. */
	private void tryDarkStare(class_3218 level, class_3222 player) {
		// Any failed check just returns with darkStareDone still false, so the caller tries again
		// 40 ticks later.
		if (!player.method_24828() || player.method_5799() || player.method_5771() || player.method_6128()
				|| player.method_5765() || player.method_6113()
				|| player.field_7512 != player.field_7498) {
			return;
		}
		class_5819 random = level.method_8409();
		class_243 eye = player.method_33571();
		class_2338 best = DarkSpot.find(level, eye, random, DarkSpot.RAYS, DarkSpot.DARK);
		if (best == null) {
			return;
		}
		// The flag is saved before the packet is sent, so the dark stare is sent at most once.
		state.darkStareDone = true;
		state.method_80();
		pace.happened(random);
		Probe.note(() -> "dark stare at " + best.method_23854()
				+ " day " + Days.of(level) + " time " + Days.timeIntoDay(level)
				+ " dist " + Math.round(Math.sqrt(best.method_19770(eye)))
				+ " sky " + level.method_8314(class_1944.field_9284, best)
				+ " level 0");
		ServerPlayNetworking.send(player, new HorrorPayload(HorrorPayload.DARK_STARE, best, 0));
	}

	// --- day 3 ---

	private void dayThree(class_3218 level, class_3222 player) {
		class_5819 random = level.method_8409();

		if (ticks % 60 == 0) {
			warp.classicizeOne(level, player);
		}

		darkCube(level, player);

		if (--nextAnomaly <= 0) {
			nextAnomaly = breakWorld(level, player, 3, 600 + random.method_43048(600));
		}

		if (--nextDouble <= 0) {
			nextDouble = 120;
			if (!pace.quiet() && apparitions.trySpawnDouble(level, player)) {
				nextDouble = 6000 + random.method_43048(3000);
				pace.happened(random);
			}
		}

		footsteps.tick(level, player, ticks);
		digging.tick(level, player, ticks);
		room.tick(level, player, ticks);
		farLights.tick(level, player);

		if (!state.darkStareDone && ticks % 40 == 0 && !pace.quiet()) {
			tryDarkStare(level, player);
		}
	}

	/**
	 * Places the dark cube behind the player once they have settled, and moves it again if the player
	 * leaves it behind without ever seeing it.
	 */
	private void darkCube(class_3218 level, class_3222 player) {
		// Sample the player's position once a second.
		if (ticks % 20 == 0) {
			// Ring slot from the current second: sample n goes to slot n % 4, overwriting the
			// sample taken four seconds earlier.
			int at = (ticks / 20) % trailX.length;
			trailX[at] = player.method_23317();
			trailZ[at] = player.method_23321();
			trailSamples++;
		}

		// first means no cube has ever been placed. After that, a placed cube is followed only
		// until it is seen, and it is placed again only when watchCube flags it as left behind.
		boolean first = !state.cubeSpawned;
		if (!first) {
			if (state.cubeSeen || state.cubeId == null) {
				return;
			}
			if (ticks % 5 == 0) {
				watchCube(level, player);
			}
			// Unless the player has left it behind, the cube stays where it is.
			if (!cubeLeftBehind) {
				// Resetting here means each left-behind episode waits from its own start.
				cubeDueAt = -1;
				return;
			}
		}

		if (cubeDueAt < 0) {
			cubeDueAt = ticks;
		}
		int after = ticks - cubeDueAt;
		// While the first cube is pending, pace is held for CUBE_FIRST_FOR ticks of waiting, and
		// placement also waits for pace.over().
		if (first) pace.hold(after < CUBE_FIRST_FOR);
		if (ticks % 20 != 0 || (first && !pace.over())) {
			return;
		}
		// Below the threshold, 2400 ticks for the first cube or 1200 for a move, the player must
		// be settled; after it, placement goes ahead anyway. Example: at after = 1300, a moved
		// cube is placed even while the player keeps walking.
		if (after < (first ? CUBE_SETTLED_FOR : 1200)
				&& !settled(player)) {
			return;
		}
		if (Room.holds(state, player)) {
			return;
		}
		// After CUBE_LIGHT_FOR ticks of waiting, the light requirement is dropped.
		class_243 spot = cubeSpot(level, player, after >= CUBE_LIGHT_FOR);
		if (spot == null) {
			return;
		}
		DarkCubeEntity cube = ModEntities.DARK_CUBE.method_5883(level);
		// The old cube is taken away only after the new entity exists. If takeAwayCube refuses
		// because the player could see the old cube, the new one is never added, and the next
		// second tries again.
		if (cube == null || !first && !takeAwayCube(level, player)) {
			return;
		}
		cube.method_5808(spot.field_1352, spot.field_1351, spot.field_1350, 0, 0);
		level.method_8649(cube);
		state.cubeSpawned = true;
		state.cubeId = cube.method_5667();
		// The position is stored so that watchCube can still measure distance while the cube
		// entity is not loaded.
		state.cubePos = class_2338.method_49638(spot).method_10063();
		state.method_80();
		cubeDueAt = -1;
		cubeLeftBehind = false;
		if (first) {
			pace.happened(level.method_8409());
		}
		Probe.note(() -> (first ? "cube at " : "cube moved, never seen, to ") + class_2338.method_49638(spot).method_23854());
	}

	/** True once the player has stayed within a few blocks of where they were a few seconds ago. */
	private boolean settled(class_3222 player) {
		if (trailSamples < trailX.length) {
			return false;
		}
		// The oldest slot is the one after the current slot. Example: at second 10 the current
		// slot is 2, so the oldest is (10 + 1) % 4 = 3, written at second 7. This holds because
		// the method is only called on ticks divisible by 20.
		int oldest = (ticks / 20 + 1) % trailX.length;
		return Math.hypot(player.method_23317() - trailX[oldest], player.method_23321() - trailZ[oldest]) < 3;
	}

	/** Checks whether the player has left the cube behind, or looked straight at it from close enough. */
	private void watchCube(class_3218 level, class_3222 player) {
		// Uses the cube entity if it is loaded and not removed; otherwise a point built from the
		// stored cubePos.
		DarkCubeEntity held = level.method_14190(state.cubeId) instanceof DarkCubeEntity cube && !cube.method_31481()
				? cube : null;
		class_243 eye = player.method_33571();
		class_243 at = held != null ? held.method_19538().method_1031(0, 0.5, 0)
				: class_243.method_24953(class_2338.method_10092(state.cubePos));
		double far = eye.method_1022(at);

		// Left-behind is worked out even for an unloaded cube, from the stored position, and holds
		// only before CUBE_MOVES_UNTIL.
		cubeLeftBehind = far > CUBE_LEFT_BEHIND && Days.timeIntoDay(level) < CUBE_MOVES_UNTIL;
		if (held == null || far > CUBE_SEEN_RANGE) {
			return;
		}
		// Being seen needs a loaded cube within 32 blocks, within Sight.NOTICE_ANGLE of the view,
		// and a clear line from the eye.
		if (Sight.angleTo(player, at) < Sight.NOTICE_ANGLE && Sight.clearLine(level, eye, at)) {
			state.cubeSeen = true;
			state.method_80();
			Probe.note(() -> "cube seen, " + Math.round(far) + " blocks off");
		}
	}

	private boolean takeAwayCube(class_3218 level, class_3222 player) {
		// A loaded cube is refused while it is within HIDDEN_ANGLE of the view with a clear line.
		// An unloaded cube is listed in staleCubes and removed through onEntityLoad when it
		// returns; the caller saves the state.
		if (level.method_14190(state.cubeId) instanceof DarkCubeEntity cube && !cube.method_31481()) {
			class_243 at = cube.method_19538().method_1031(0, 0.5, 0);
			if (Sight.angleTo(player, at) < Sight.HIDDEN_ANGLE && Sight.clearLine(level, player.method_33571(), at)) {
				return false; // the player could see it go
			}
			cube.method_31472();
		} else {
			// Not loaded: it is removed when its chunk loads again.
			state.staleCubes.add(state.cubeId);
		}
		return true;
	}

	/**
	 * Tries 48 random points centred behind the player across a 190-degree arc. A standable spot
	 * that passes cubeCanBe is returned at once, and the first valid floating spot is kept as a
	 * fallback. Returns null when neither is found.
	 */
	private class_243 cubeSpot(class_3218 level, class_3222 player, boolean anyLight) {
		class_5819 random = level.method_8409();
		class_243 eye = player.method_33571();
		class_243 openAir = null;
		for (int attempt = 0; attempt < 48; attempt++) {
			double bearing = Math.toRadians(player.method_36454() + 90.0F + 180.0F + (random.method_43058() - 0.5) * 190);
			double reach = 3 + random.method_43058() * 7;
			int x = class_3532.method_15357(player.method_23317() + Math.cos(bearing) * reach);
			int z = class_3532.method_15357(player.method_23321() + Math.sin(bearing) * reach);
			if (!Chunks.isReady(level, x >> 4, z >> 4)) {
				continue;
			}
			class_2338 stand = Sight.findStandable(level, x, player.method_31478(), z, 4);
			if (stand != null) {
				class_243 spot = new class_243(stand.method_10263() + 0.5, stand.method_10264() + 0.8, stand.method_10260() + 0.5);
				if (cubeCanBe(level, player, eye, spot, anyLight)) {
					return spot;
				}
			} else if (openAir == null) {
				// Fallback: a spot floating just below eye height.
				class_243 spot = new class_243(x + 0.5, eye.field_1351 - 0.5, z + 0.5);
				if (roomToHang(level, spot) && cubeCanBe(level, player, eye, spot, anyLight)) {
					openAir = spot;
				}
			}
		}
		return openAir;
	}

	/** Out of the player's view, lit enough unless any light will do, and in clear line of the eye. */
	private static boolean cubeCanBe(class_3218 level, class_3222 player, class_243 eye, class_243 spot, boolean anyLight) {
		// Tests use a point 0.5 above the spot, which puts the test point 1.3 above a standable
		// block.
		class_243 chest = spot.method_1031(0, 0.5, 0);
		if (Sight.angleTo(player, chest) < CUBE_HIDDEN) {
			return false;
		}
		if (!anyLight && level.method_22339(class_2338.method_49638(chest)) < CUBE_LIGHT) {
			return false;
		}
		return Sight.clearLine(level, eye, chest);
	}

	private static boolean roomToHang(class_3218 level, class_243 spot) {
		// Both the spot's block and the block above must have an empty collision shape and no
		// fluid.
		for (int dy = 0; dy <= 1; dy++) {
			class_2338 block = class_2338.method_49637(spot.field_1352, spot.field_1351 + dy, spot.field_1350);
			if (!level.method_8320(block).method_26220(level, block).method_1110()
					|| !level.method_8316(block).method_15769()) {
				return false;
			}
		}
		return true;
	}

	// --- the final night ---

	private void finalNight(class_3218 level, class_3222 player) {
		// The clock stays fixed for the final night.
		if (level.method_8532() != Days.FINAL_NIGHT) {
			level.method_29199(Days.FINAL_NIGHT);
		}
		if (state.roomBuilt) {
			room.tick(level, player, ticks);
		}

		if (ticks % 40 == 0) {
			warp.darkenSky(level);
		}

		// Once ended, the room and sky still update, but the schedule stops.
		if (state.ended) {
			return;
		}
		state.finalNightTicks++;
		// Saved every 100 ticks, so a restart loses at most 99 ticks of progress.
		if (state.finalNightTicks % 100 == 0) {
			state.method_80();
		}

		int t = state.finalNightTicks;

		int silenceAt = CHORUS_AT + CHORUS_LENGTH;
		int creditsAt = silenceAt + SILENCE_LENGTH;
		// Example: t = 3000 gives phase 1, and CHORUS is sent with 4100 - 3000 = 1100 ticks left;
		// t = 4100 gives phase 2, sent with 700.
		int phase = t < CHORUS_AT ? 0
				: t < silenceAt ? 1
						: t < creditsAt ? 2 : 3;
		// Each phase is sent once. A join or restart that lands in a later phase sends only that
		// phase, skipping the earlier ones.
		if (phase <= sentFinalPhase) {
			return;
		}
		sentFinalPhase = phase;
		switch (phase) {
			case 1 -> ServerPlayNetworking.send(player,
					HorrorPayload.of(HorrorPayload.CHORUS, silenceAt - t));
			case 2 -> ServerPlayNetworking.send(player,
					HorrorPayload.of(HorrorPayload.SILENCE, creditsAt - t));
			case 3 -> {
				ServerPlayNetworking.send(player,
						HorrorPayload.of(HorrorPayload.CREDITS, 0));
				// Marking the end stops any further scheduling and survives restarts.
				state.ended = true;
				state.method_80();
			}
			default -> {
			}
		}
	}

	// --- lifecycle ---

	private static Director instance;
	private final MinecraftServer server;
	private final HorrorState state;

	public static Director get() {
		return instance;
	}

	public static void start(MinecraftServer server) {
		instance = new Director(server);
	}

	/**
	 * Clears what the director holds in the world before dropping the instance; EntityControl is
	 * cleared even when no director was running.
	 */
	public static void stop() {
		if (instance != null) {
			instance.shutdown();
		}
		instance = null;
		EntityControl.clearAll();
	}
}
