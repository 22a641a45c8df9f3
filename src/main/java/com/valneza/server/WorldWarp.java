package com.valneza.server;

import com.valneza.Days;

import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2397;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_4076;
import net.minecraft.class_5819;

/**
 * Terrain-scale weirdness made from the terrain itself: chunks behind the player copied,
 * mirrored, lifted, hollowed out or flipped up into the sky, buildings rebuilt beside or
 * above themselves or left to rot, and a few objects hung in the sky.
 *
 * Most of it copies blocks from one place in the world to another ({@link #copy}); every
 * anomaly is remembered ({@code warpSites} in the save) and only ever made out of sight.
 */
public final class WorldWarp {
    private final HorrorState state;
    public WorldWarp(HorrorState state) { this.state = state; }

    // ---- classicize: the land, slowly losing its newness ---------------------

    private static final int FLAGS = 50;
    /** Nanoseconds of work allowed per call to {@link #classicizeMore}. Reading and scanning
     *  blocks isn't checked against it; only blocks that actually change are. */
    private static final long TURN_NANOS = 2_000_000L;

    private class_1923 turning; // chunk being classicized, null between chunks
    // scan position inside the chunk is column + y; both persistent, so a spread-out turn
    // never rescans what it already settled
    private int turningColumn; // 0..255 = (lx << 4) | lz
    private int turningY = NO_Y; // next y to test; NO_Y = start from the top
    // --- per-turn caches (block states are canonical, so identity works as key).
    // Built once per chunk and reused for the rest of it, rebuilt for the next one.
    private static final int NO_Y = Integer.MIN_VALUE;
    /** What each seen block state would become, or {@link #KEEP}, or {@link #BY_PLACE}; the
     *  blocks of a chunk are a handful of distinct states, so each is classified only once. */
    private Reference2ObjectOpenHashMap<class_2680, Object> turningKinds;
    /** Per section: no block anywhere in it would ever change, so whole sections are skipped. */
    private boolean[] turningStill;
    private static final Object KEEP = new Object();
    private static final Object BY_PLACE = new Object(); // kind decided from where the block stands

    /** Picks a nearby loaded chunk, not yet classicized and out of the player's sight, for
     *  {@link #classicizeMore} to turn. Does nothing while a chunk is still being turned. */
    public void classicizeOne(class_3218 world, class_3222 player) {
        if (turning != null) return;
        class_5819 random = world.method_8409();
        class_1923 center = player.method_31476();
        for (int attempt = 0; attempt < 16; attempt++) {
            // radius is 1..7 chunks, and each offset is drawn from -radius..radius, so radius 3
            // gives the 7 values -3 to 3. Nearer chunks come up more often because every radius
            // includes them. After 16 misses nothing is picked until the next call.
            int radius = 1 + random.method_43048(7);
            int cx = center.field_9181 + random.method_43048(radius * 2 + 1) - radius;
            int cz = center.field_9180 + random.method_43048(radius * 2 + 1) - radius;
            long key = class_1923.method_8331(cx, cz);
            if (state.classicChunks.contains(key)) continue;
            if (!Chunks.isReady(world, cx, cz)) continue; // never generate for this
            if (inSight(player, cx, cz)) continue; // never act in anyone's view
            turning = new class_1923(cx, cz);
            turningColumn = 0;
            turningY = NO_Y;
            turningKinds = null;
            turningStill = null;
            return;
        }
    }

    /** Whether the chunk could be in the player's view: their own chunk always is. */
    private static boolean inSight(class_3222 player, int cx, int cz) {
        class_1923 own = player.method_31476();
        if (cx == own.field_9181 && cz == own.field_9180) return true;
        // The chunk is judged by its centre at the height method_23320 gives. An angle under 80
        // counts as in view.
        var point = new class_243((cx << 4) + 8, player.method_23320(), (cz << 4) + 8);
        return Sight.angleTo(player, point) < 80.0;
    }

    /** Turns more of the chunk picked by {@link #classicizeOne}, until it's done or the time
     *  budget runs out; the chunk is dropped when it's unloaded or already classic. */
    public void classicizeMore(class_3218 world, class_3222 player) {
        if (turning == null) return;
        class_2818 chunk = Chunks.ready(world, turning.field_9181, turning.field_9180);
        // A chunk that unloads mid-turn is dropped without being marked, so if it is picked again
        // it starts over from column 0. While the chunk is in sight it stays picked, and
        // classicizeOne picks nothing else.
        if (chunk == null || state.classicChunks.contains(turning.method_8324())) { turning = null; return; }
        // nobody may be able to catch this happening
        if (inSight(player, turning.field_9181, turning.field_9180)) return;
        // one pass per chunk learns which sections can't possibly change anything
        if (turningStill == null) {
            // The same map becomes turningKinds, so states classified during this sweep aren't
            // classified again while the chunk is turned.
            Reference2ObjectOpenHashMap<class_2680, Object> known = new Reference2ObjectOpenHashMap<>();
            class_2826[] sections = chunk.method_12006();
            boolean[] still = new boolean[sections.length];
            for (int i = 0; i < sections.length; i++) {
                class_2826 section = sections[i];
                // A section counts as still when method_38292 holds or when none of its states
                // passes mayChange.
                still[i] = section.method_38292() || !section.method_19523(s -> mayChange(s, known));
            }
            turningKinds = known;
            turningStill = still;
        }
        long start = System.nanoTime();
        var pos = new class_2338.class_2339();
        while (turningColumn < 256) {
            int column = turningColumn;
            // column keeps lx in its high four bits and lz in the low four. Column 37 is lx 2, lz
            // 5.
            if (!classicizeColumn(world, chunk, turning.method_8326() + (column >> 4),
                    turning.method_8328() + (column & 15), pos, start)) return; // deadline, same column resumes
            turningColumn++;
            turningY = NO_Y;
            // This check is skipped after the last column, so a finished chunk is marked classic
            // in the same call rather than on the next one.
            if (turningColumn < 256 && System.nanoTime() - start > TURN_NANOS) return;
        }
        state.classicChunks.add(turning.method_8324());
        state.method_80();
        turning = null;
        turningKinds = null;
        turningStill = null;
    }

    /** Classicizes one column from turningY down to 48 blocks below its top; false when the
     *  deadline interrupts it. */
    private boolean classicizeColumn(class_3218 world, class_2818 chunk, int x, int z,
                                     class_2338.class_2339 pos, long start) {
        boolean[] still = turningStill;
        int top = world.method_8624(class_2902.class_2903.field_13202, x, z);
        int low = Math.max(world.method_31607() + 1, top - 48);
        // Resuming mid-column starts at turningY, capped at the current top. If the column grew
        // since, the part above turningY isn't scanned this turn.
        for (int y = turningY == NO_Y ? top : Math.min(turningY, top); y >= low; y--) {
            int index = chunk.method_31602(y);
            // Indices outside still, for y beyond the chunk's sections, take the per-block path.
            // With 16-block sections, y 57 in a still section spanning 48..63 becomes 48, and the
            // loop carries on at 47.
            if (index >= 0 && index < still.length && still[index]) {
                // nothing in this section changes: jump to its bottom, the loop steps below it
                y = class_4076.method_18688(chunk.method_31604(index));
            } else {
                pos.method_10103(x, y, z);
                class_2680 old = chunk.method_8320(pos);
                if (old.method_26215()) continue;
                class_2680 now = classicOf(world, pos, old, turningKinds);
                if (now == null || now == old) continue;
                // When the deadline check follows this write at y == low, the column is finished
                // anyway, so nothing is saved and the column counts as done.
                world.method_8652(pos, now, FLAGS);
                // only blocks that change spend the deadline, so each call makes progress
                if (y > low && System.nanoTime() - start > TURN_NANOS) { turningY = y - 1; return false; }
            }
        }
        return true;
    }

    private static final int DAY2_BREAKS = 40; // warp anomalies allowed a day up to day 2
    private static final int DAY3_BREAKS = 40; // warp anomalies allowed a day from day 3
    /** Least distance between ground anomalies of the same day. */
    private static final double SPACING = 32.0;
    /** Least distance between sky anomalies of any day. */
    private static final double SKY_SPACING = 200.0;
    /** Least distance between building anomalies of the same day. */
    private static final double BUILDING_SPACING = 16.0;
    /** Most blocks of connected buildings flood-filled in one search. */
    private static final int FILL_BLOCKS = 9000;
    private static final int HOLES_A_DAY = 2;
    // how far behind the player ground anomalies are made
    private static final double GROUND_NEAR = 16.0, GROUND_FAR = 56.0;
    private static final double GROUND_CLEAR = 8.0; // least distance between the player and a changed chunk
    private static final long BIG_FROM = 6000L; // time into day 1 from which the bigger anomalies come
    private static final long SKY_FROM = 9000L; // time into day 1 from which sky objects come
    private static final int SKY_OBJECTS_A_DAY = 2;

    /** What classicizing turns a block into, or null when it shouldn't change. */
    private static class_2680 classicOf(class_3218 world, class_2338 pos, class_2680 s,
                                        Reference2ObjectOpenHashMap<class_2680, Object> known) {
        Object kind = kindOf(s, known);
        if (kind == BY_PLACE) return classic(world, pos, s);
        return kind == KEEP ? null : (class_2680) kind;
    }

    /** Whether any block with this state could change, for the per-section sweep. */
    private static boolean mayChange(class_2680 s, Reference2ObjectOpenHashMap<class_2680, Object> known) {
        if (s.method_26215()) return false; // nothing ever changes air
        Object kind = kindOf(s, known);
        // States that map to themselves count as unchanging, the same as KEEP. classicOf returns
        // them unchanged, and classicizeColumn skips the write.
        return kind == BY_PLACE || (kind != KEEP && kind != s);
    }

    /** A state's classification, resolved once and remembered per chunk ({@link #turningKinds}). */
    private static Object kindOf(class_2680 s, Reference2ObjectOpenHashMap<class_2680, Object> known) {
        Object kind = known.get(s);
        // Whatever is marked BY_PLACE here must cover every branch of classic that reads world or
        // pos, because every other state is classified with nulls for both. A new place-dependent
        // branch in classic needs the same tag or block added to this test.
        if (kind == null) {
            // these depend on where they stand, so they can't be decided once per state
            if (s.method_26164(class_3481.field_29822) || s.method_27852(class_2246.field_10491)
                    || s.method_26164(class_3481.field_15480)) {
                kind = BY_PLACE;
            } else {
                class_2680 now = classic(null, null, s);
                kind = now == null ? KEEP : now;
            }
            // The map is made per chunk, so a classification lasts only while that chunk is
            // turned.
            known.put(s, kind);
        }
        return kind;
    }

    /** What the block becomes, or null when it stays. World and position are only read for
     *  the kinds {@link #kindOf} marks as decided by place; the rest may pass nulls. */
    private static class_2680 classic(class_3218 world, class_2338 pos, class_2680 s) {
        class_2248 b = s.method_26204();
        // Checks run in order, so a state in more than one tag gets the first branch it matches.
        if (s.method_26164(class_3481.field_15503))
            return s.method_27852(class_2246.field_10503) ? null
                    : class_2246.field_10503.method_9564().method_11657(class_2397.field_11200, true);
        if (s.method_26164(class_3481.field_15475)) {
            if (s.method_27852(class_2246.field_10431)) return null;
            class_2680 log = class_2246.field_10431.method_9564();
            return s.method_28498(class_2741.field_12496)
                    ? log.method_11657(class_2741.field_12496, s.method_11654(class_2741.field_12496)) : log;
        }
        if (s.method_26164(class_3481.field_25806))
            return s.method_27852(class_2246.field_10340) ? null : class_2246.field_10340.method_9564();
        if (b == class_2246.field_27114 || b == class_2246.field_29032 || b == class_2246.field_28049
                || b == class_2246.field_27159 || b == class_2246.field_27160 || b == class_2246.field_10415
                || s.method_26164(class_3481.field_36265))
            return class_2246.field_10340.method_9564();
        if (s.method_26164(class_3481.field_29193))
            return b == class_2246.field_10418 ? null : class_2246.field_10418.method_9564();
        if (s.method_26164(class_3481.field_28988) || s.method_26164(class_3481.field_29195))
            return b == class_2246.field_10212 ? null : class_2246.field_10212.method_9564();
        if (s.method_26164(class_3481.field_23062))
            return b == class_2246.field_10571 ? null : class_2246.field_10571.method_9564();
        if (s.method_26164(class_3481.field_28989) || s.method_26164(class_3481.field_28990)
                || s.method_26164(class_3481.field_28991) || s.method_26164(class_3481.field_29194))
            return class_2246.field_10340.method_9564();
        // Only BY_PLACE states reach here; this branch and the checkerboard one are the only ones
        // that read world and pos.
        if (s.method_26164(class_3481.field_29822) || b == class_2246.field_10491) {
            if (b == class_2246.field_10566) return null;
            class_2680 above = world.method_8320(pos.method_10084());
            // open means the block above is air, or method_26225 doesn't hold for it.
            boolean open = above.method_26215() || !above.method_26225();
            // This block stays as it is only in its default state; any other state of it is reset
            // to the default.
            if (b == class_2246.field_10219)
                return s == class_2246.field_10219.method_9564() ? null : class_2246.field_10219.method_9564();
            return open ? class_2246.field_10219.method_9564() : class_2246.field_10566.method_9564();
        }
        if (b == class_2246.field_10534) return class_2246.field_10102.method_9564();
        if (b == class_2246.field_10344) return class_2246.field_9979.method_9564();
        if (b == class_2246.field_10376 || b == class_2246.field_10238 || b == class_2246.field_9993
                || b == class_2246.field_10463)
            return class_2246.field_10382.method_9564();
        if (b == class_2246.field_10479 || b == class_2246.field_10214
                || b == class_2246.field_10112 || b == class_2246.field_10313
                || b == class_2246.field_10428 || b == class_2246.field_16999
                || b == class_2246.field_10597 || b == class_2246.field_28411
                || b == class_2246.field_28680 || b == class_2246.field_28686
                || b == class_2246.field_28677 || b == class_2246.field_28678
                || b == class_2246.field_28679 || b == class_2246.field_28682
                || b == class_2246.field_28683 || b == class_2246.field_28684
                || b == class_2246.field_28675 || b == class_2246.field_28676
                || b == class_2246.field_28048 || b == class_2246.field_42750
                || b == class_2246.field_10211 || b == class_2246.field_10424
                || b == class_2246.field_10029 || b == class_2246.field_10588
                || b == class_2246.field_10477 || b == class_2246.field_27879
                || b == class_2246.field_37546 || b == class_2246.field_37544
                || b == class_2246.field_10302 || s.method_26164(class_3481.field_20338))
            return class_2246.field_10124.method_9564();
        if (s.method_26164(class_3481.field_15480)) {
            // Either of the two blocks is left as it stands, whatever its parity. The parity uses
            // & 1, which also works for negatives: (-3, 0) gives 1, the second block, and (3, 5)
            // gives 0, the first.
            if (b == class_2246.field_10182 || b == class_2246.field_10449) return null;
            // a checkerboard of the two
            return ((pos.method_10263() + pos.method_10260()) & 1) == 0
                    ? class_2246.field_10182.method_9564() : class_2246.field_10449.method_9564();
        }
        return null;
    }

    // ---- warp anomalies ------------------------------------------------------

    private enum Mirror { NONE, X, Z, FLIP_Y, HUNG, DRY }

    /**
     * Sites are saved with the ordinal of their kind, so reordering or removing constants changes
     * what existing saves mean, and new kinds go at the end. An ordinal past the end reads back as
     * null: allowed ignores it, and farFromSites treats it as a ground site.
     */
    private enum Warp {
        DUPLICATE(false, 3),
        MIRROR(false, 1),
        HOLE(false, 2),
        SKY_ISLAND(true, 2),
        SKY_CUBE(true, 1),
        SKY_DOORWAY(true, 1),
        SKY_DRIFT(true, 1),
        SKY_SUN(true, 1),
        BUILDING(false, 4),
        LIFT(false, 3);

        final boolean sky;
        final int weight;

        Warp(boolean sky, int weight) {
            this.sky = sky;
            this.weight = weight;
        }

        /** Sky kinds that are built objects rather than copied land. */
        boolean object() { return sky && this != SKY_ISLAND; }
    }

    public enum Outcome { NONE, GROUND, SKY }

    private String detail = ""; // extra words for the log line of the anomaly being made

    /** Tries up to three allowed kinds, picked by weight, until one is made; sky kinds only
     *  when skyToo. */
    public Outcome anomaly(class_3218 world, class_3222 player, int day, boolean skyToo) {
        class_5819 random = world.method_8409();
        List<Warp> kinds = allowed(world, day);
        if (!skyToo) kinds.removeIf(k -> k.sky);
        boolean big = day >= 3 || Days.timeIntoDay(world) >= BIG_FROM;
        int tries = 0;
        // kinds.remove limits each kind to one attempt per call. tries counts only failures, so at
        // most three attempts fail before NONE, and the first success returns.
        while (tries < 3 && !kinds.isEmpty()) {
            Warp kind = pick(kinds, random);
            kinds.remove(kind);
            // This is reset before each attempt, so a failed attempt's words never reach the log.
            detail = "";
            class_2338 site = switch (kind) {
                case DUPLICATE -> duplicateChunk(world, player, random, day, big);
                case MIRROR -> mirrorChunk(world, player, random, day);
                case HOLE -> vanish(world, player, random, day);
                case SKY_ISLAND -> skyIsland(world, player, random, day);
                case BUILDING -> structure(world, player, random, day);
                case LIFT -> liftChunk(world, player, random, day);
                default -> skyObject(world, player, random, kind, day);
            };
            if (site == null) { tries++; continue; }
            // Entries are {x, z, kind ordinal, day}. allowed, farFromSites and buildingFree all
            // index them by these positions.
            state.warpSites.add(new int[]{site.method_10263(), site.method_10260(), kind.ordinal(), day});
            state.method_80();
            // This is copied to a local because a lambda reading the field would see whatever it
            // holds when the lambda runs.
            String how = detail;
            Probe.note(() -> "warp " + kind + " at " + site.method_10263() + " " + site.method_10264() + " "
                    + site.method_10260() + " day " + day + " dist " + Math.round(Math.hypot(site.method_10263()
                    - player.method_23317(), site.method_10260() - player.method_23321())) + how);
            return kind.sky ? Outcome.SKY : Outcome.GROUND;
        }
        return Outcome.NONE;
    }

    /** The kinds that may still come today, given the sites already made. */
    private List<Warp> allowed(class_3218 world, int day) {
        int today = 0;
        int holes = 0;
        int islands = 0;
        int objects = 0;
        Set<Warp> ever = EnumSet.noneOf(Warp.class);
        for (int[] site : state.warpSites) {
            Warp kind = kindOf(site);
            if (kind == null) continue;
            ever.add(kind);
            if (site[3] != day) continue;
            today++;
            if (kind == Warp.HOLE) holes++;
            else if (kind == Warp.SKY_ISLAND) islands++;
            else if (kind.object()) objects++;
        }
        List<Warp> kinds = new ArrayList<>();
        // The day cap counts every kind made today, sky ones included.
        if (today >= (day <= 2 ? DAY2_BREAKS : DAY3_BREAKS)) return kinds;
        long time = Days.timeIntoDay(world);
        boolean big = day >= 3 || time >= BIG_FROM;
        boolean sky = day >= 3 || time >= SKY_FROM;
        kinds.add(Warp.DUPLICATE);
        kinds.add(Warp.MIRROR);
        kinds.add(Warp.BUILDING);
        if (big) kinds.add(Warp.LIFT);
        if (big && holes < HOLES_A_DAY) kinds.add(Warp.HOLE);
        if (big && islands == 0) kinds.add(Warp.SKY_ISLAND);
        // objects counts today's sky objects, but ever spans all days. Once each object kind has
        // been made, none is offered again.
        if (sky && objects < SKY_OBJECTS_A_DAY) {
            // each sky object only ever once
            for (Warp kind : Warp.values()) {
                if (kind.object() && !ever.contains(kind)) kinds.add(kind);
            }
        }
        return kinds;
    }

    /**
     * This is a weighted draw. For example, DUPLICATE 3, MIRROR 1 and BUILDING 4 make a total of
     * 8: r 0..2 gives DUPLICATE, 3 gives MIRROR, 4..7 gives BUILDING. anomaly only passes a
     * non-empty list, and with positive weights the loop always returns.
     */
    private static Warp pick(List<Warp> kinds, class_5819 random) {
        int total = 0;
        for (Warp kind : kinds) total += kind.weight;
        int r = random.method_43048(total);
        for (Warp kind : kinds) {
            r -= kind.weight;
            if (r < 0) return kind;
        }
        return kinds.get(kinds.size() - 1);
    }

    private static Warp kindOf(int[] site) {
        Warp[] all = Warp.values();
        return site[2] >= 0 && site[2] < all.length ? all[site[2]] : null;
    }

    private boolean farFromSites(int x, int z, boolean sky, int day) {
        for (int[] site : state.warpSites) {
            double dx = site[0] - x;
            double dz = site[1] - z;
            double d2 = dx * dx + dz * dz;
            Warp kind = kindOf(site);
            boolean skySite = kind != null && kind.sky;
            // Comparing squares avoids a root: 32 blocks is d2 < 1024, and 200 is d2 < 40000. Any
            // sky site keeps every new anomaly 32 away, whatever its day.
            if ((site[3] == day || skySite) && d2 < SPACING * SPACING) return false;
            if (sky && skySite && d2 < SKY_SPACING * SKY_SPACING) return false;
        }
        return true;
    }

    /** A loaded chunk between near and far behind the player that's free for an anomaly, or null. */
    private class_1923 chunkBehind(class_3218 world, class_3222 player, class_5819 random, double near, double far,
                                   boolean sky, int day) {
        for (int attempt = 0; attempt < 24; attempt++) {
            // The 180 turns the angle round, and the random term adds up to 60 degrees either way,
            // a 120-degree fan.
            double angle = Math.toRadians(player.method_36454() + 90.0F + 180.0F + (random.method_43058() - 0.5) * 120.0);
            double distance = near + random.method_43058() * (far - near);
            int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance);
            class_1923 chunk = new class_1923(x >> 4, z >> 4);
            // Sky anomalies skip the clearance and building tests. They still need a loaded chunk
            // that isn't the player's own, outside rooms, behind the player and spaced from other
            // sites.
            if (Chunks.isReady(world, chunk.field_9181, chunk.field_9180) && !chunk.equals(player.method_31476())
                    && !Room.covers(state, chunk.method_33940(), chunk.method_33942()) && behind(chunk, player)
                    && (sky || nearest(chunk, player) >= GROUND_CLEAR)
                    && farFromSites(chunk.method_33940(), chunk.method_33942(), sky, day)
                    && (sky || !hasBuilding(world, chunk)))
                return chunk;
        }
        return null;
    }

    private static boolean behind(class_1923 chunk, class_3222 player) {
        // This uses the chunk centre and the same 80-degree line that inSight uses.
        return Sight.angleTo(player, new class_243(chunk.method_33940(), player.method_23320(), chunk.method_33942()))
                >= 80.0;
    }

    /** Horizontal distance from the player to the nearest edge of the chunk. */
    private static double nearest(class_1923 chunk, class_3222 player) {
        // Edges run from the first block to one past the last. For a chunk spanning 16..31 with
        // the player at 40, dx is 40 - 32 = 8; inside the span it is 0.
        double dx = Math.max(0.0,
                Math.max(chunk.method_8326() - player.method_23317(), player.method_23317() - (chunk.method_8327() + 1)));
        double dz = Math.max(0.0,
                Math.max(chunk.method_8328() - player.method_23321(), player.method_23321() - (chunk.method_8329() + 1)));
        return Math.hypot(dx, dz);
    }

    private static boolean hasBuilding(class_3218 world, class_1923 chunk) {
        Predicate<class_2680> built = builtTest();
        var pos = new class_2338.class_2339();
        int found = 0;
        for (int x = chunk.method_8326(); x <= chunk.method_8327(); x++) {
            for (int z = chunk.method_8328(); z <= chunk.method_8329(); z++) {
                int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
                // This looks at most 26 layers per column, down to 25 below the top. Eight built
                // blocks anywhere in the chunk count as a building.
                for (int y = Math.max(world.method_31607(), top - 25); y <= top; y++) {
                    if (built.test(world.method_8320(pos.method_10103(x, y, z))) && ++found >= 8) return true;
                }
            }
        }
        return false;
    }

    /** Median surface height of nine points spread over the chunk. */
    private static int surface(class_3218 world, class_1923 chunk) {
        int[] tops = new int[9];
        int i = 0;
        // Offsets 2, 8 and 14 each way give the nine points. tops[4] after sorting is the median,
        // so up to four odd columns don't move it.
        for (int dx = 2; dx <= 14; dx += 6) {
            for (int dz = 2; dz <= 14; dz += 6) {
                tops[i++] = world.method_8624(class_2902.class_2903.field_13203, chunk.method_8326() + dx,
                        chunk.method_8328() + dz);
            }
        }
        Arrays.sort(tops);
        return tops[4];
    }

    /** Whether there's fluid at the surface in the middle of the chunk. */
    private static boolean wet(class_3218 world, class_1923 chunk) {
        int x = chunk.method_33940();
        int z = chunk.method_33942();
        // Fluid is tested only in the block just below the surface height at the centre.
        return !world.method_8316(new class_2338(x, world.method_8624(class_2902.class_2903.field_13203, x, z) - 1, z))
                .method_15769();
    }

    /** Copies a nearby chunk over one behind the player, raised or sunk. */
    private class_2338 duplicateChunk(class_3218 world, class_3222 player, class_5819 random, int day, boolean big) {
        class_1923 dst = chunkBehind(world, player, random, GROUND_NEAR, GROUND_FAR, false, day);
        if (dst == null) return null;
        // src lies within three chunks each way of dst. The same chunk or an unloaded one fails
        // this attempt.
        class_1923 src = new class_1923(dst.field_9181 + random.method_43048(7) - 3,
                dst.field_9180 + random.method_43048(7) - 3);
        if (src.equals(dst) || !Chunks.isReady(world, src.field_9181, src.field_9180)) return null;
        // Two in three copies go up. Shifts are 8..14 up when big and 5..8 otherwise; downward
        // shifts are 5..8 when big and 4..6 otherwise.
        boolean up = random.method_43048(3) != 0;
        int shift = up ? (big ? 8 + random.method_43048(7) : 5 + random.method_43048(4))
                : -(big ? 5 + random.method_43048(4) : 4 + random.method_43048(3));
        int deeper = Math.max(0, shift);
        int ground = surface(world, dst);
        // Raised copies start deeper in the source by the shift, so their base reaches 10 below
        // dst's ground. A shift of 10 gives dstY = ground - 10 and a 50-tall box. Sunk copies
        // start 10 below the sunk surface and are 40 tall.
        int srcY = surface(world, src) - 10 - deeper;
        int dstY = ground + shift - 10 - deeper;
        // Raised copies are drained (DRY); sunk ones are copied as they are.
        if (!copy(world, src.method_8326(), srcY, src.method_8328(), 16, 40 + deeper, 16, dst.method_8326(), dstY,
                dst.method_8328(), up ? Mirror.DRY : Mirror.NONE)) return null;
        detail = shift > 0 ? " up " + shift : " down " + -shift;
        return new class_2338(dst.method_33940(), ground + shift, dst.method_33942());
    }

    /** Mirrors a chunk behind the player onto its neighbour. */
    private class_2338 mirrorChunk(class_3218 world, class_3222 player, class_5819 random, int day) {
        class_1923 src = chunkBehind(world, player, random, GROUND_NEAR, GROUND_FAR, false, day);
        if (src == null) return null;
        boolean alongX = random.method_43056();
        // The neighbour is always +1 chunk along x or z. It is then checked on its own for
        // loading, distance, sight, spacing and buildings.
        class_1923 dst = alongX ? new class_1923(src.field_9181 + 1, src.field_9180)
                : new class_1923(src.field_9181, src.field_9180 + 1);
        if (!Chunks.isReady(world, dst.field_9181, dst.field_9180) || dst.equals(player.method_31476())
                || nearest(dst, player) < GROUND_CLEAR) return null;
        if (!behind(dst, player)) return null;
        if (!farFromSites(dst.method_33940(), dst.method_33942(), false, day) || hasBuilding(world, dst)) return null;
        // The box starts 12 below the lower of the two surfaces and is 48 tall, so it reaches 35
        // above that surface.
        int y = Math.min(surface(world, src), surface(world, dst)) - 12;
        if (!copy(world, src.method_8326(), y, src.method_8328(), 16, 48, 16, dst.method_8326(), y,
                dst.method_8328(), alongX ? Mirror.X : Mirror.Z)) return null;
        return new class_2338(dst.method_33940(), y + 12, dst.method_33942());
    }

    /** Hollows out a chunk behind the player. */
    private class_2338 vanish(class_3218 world, class_3222 player, class_5819 random, int day) {
        class_1923 chunk = chunkBehind(world, player, random, GROUND_NEAR, GROUND_FAR, false, day);
        if (chunk == null) return null;
        int ground = surface(world, chunk);
        // This clears from 24 below to 30 above the median surface, but never the world's lowest
        // layer.
        clear(world, chunk, Math.max(world.method_31607() + 1, ground - 24), ground + 30);
        return new class_2338(chunk.method_33940(), ground, chunk.method_33942());
    }

    /** Turns the chunk to air between bottom and top, leaving block entities and rooms alone. */
    private void clear(class_3218 world, class_1923 chunk, int bottom, int top) {
        var pos = new class_2338.class_2339();
        class_2680 air = class_2246.field_10124.method_9564();
        for (int x = chunk.method_8326(); x <= chunk.method_8327(); x++) {
            for (int z = chunk.method_8328(); z <= chunk.method_8329(); z++) {
                for (int y = bottom; y <= top; y++) {
                    pos.method_10103(x, y, z);
                    // Room columns, block entities and air are left as they are.
                    if (!Room.covers(state, x, z) && world.method_8321(pos) == null
                            && !world.method_8320(pos).method_26215())
                        world.method_8652(pos, air, FLAGS);
                }
            }
        }
    }

    /** Lifts a dry chunk behind the player into the air, leaving a gap below. */
    private class_2338 liftChunk(class_3218 world, class_3222 player, class_5819 random, int day) {
        class_1923 chunk = chunkBehind(world, player, random, GROUND_NEAR, GROUND_FAR, false, day);
        if (chunk == null) return null;
        if (wet(world, chunk)) return null;
        int ground = surface(world, chunk);
        // lift is 12..18. Without the clamp the box is 32 tall, from 8 below to 23 above ground.
        int lift = 12 + random.method_43048(7);
        int bottom = Math.max(world.method_31607() + 1, ground - 8);
        int height = ground + 24 - bottom;
        // The raised box must end within the world's top.
        if (bottom + lift + height > world.method_31600()) return null;
        // The copy reads everything before it writes, so the raised box may overlap its own
        // source. For example, with ground 70 and lift 15, rows 62..93 go to 77..108. The copy
        // must run before clear, which then empties 62..76, the rows the copy didn't cover.
        if (!copy(world, chunk.method_8326(), bottom, chunk.method_8328(), 16, height, 16, chunk.method_8326(),
                bottom + lift, chunk.method_8328(), Mirror.HUNG)) return null;
        clear(world, chunk, bottom, bottom + lift - 1);
        detail = " up " + lift;
        return new class_2338(chunk.method_33940(), ground + lift, chunk.method_33942());
    }

    /** Copies a dry chunk upside down into the sky above itself. */
    private class_2338 skyIsland(class_3218 world, class_3222 player, class_5819 random, int day) {
        class_1923 src = chunkBehind(world, player, random, 40.0, 90.0, true, day);
        if (src == null) return null;
        if (wet(world, src)) return null;
        int srcY = surface(world, src) - 6;
        // The island is placed 16..25 above the surface, and never higher than 30 below the top.
        // With surface 70, rows 64..85 are turned over: row 85 lands at dstY, and the surface row
        // ends 15 above it.
        int dstY = Math.min(world.method_31600() - 30, surface(world, src) + 16 + random.method_43048(10));
        if (!copy(world, src.method_8326(), srcY, src.method_8328(), 16, 22, 16, src.method_8326(), dstY,
                src.method_8328(), Mirror.FLIP_Y)) return null;
        return new class_2338(src.method_33940(), dstY, src.method_33942());
    }

    /** Builds one of the sky objects high up behind the player. */
    private class_2338 skyObject(class_3218 world, class_3222 player, class_5819 random, Warp kind, int day) {
        class_1923 chunk = chunkBehind(world, player, random, 64.0, 128.0, true, day);
        if (chunk == null) return null;
        int cx = chunk.method_33940();
        int cz = chunk.method_33942();
        // The height is at least 140, or 60 above the surface if that is higher, plus 0..29,
        // capped 30 below the top.
        int cy = Math.min(world.method_31600() - 30,
                Math.max(surface(world, chunk) + 60, 140) + random.method_43048(30));
        // chunkBehind tested the chunk at the player's height; this also tests the object's own
        // height.
        if (Sight.angleTo(player, new class_243(cx, cy, cz)) < 80.0) return null;
        // facing is built from the horizontal vector toward the player, and the objects orient
        // their faces and doorways by it.
        class_2350 facing = class_2350.method_10142(player.method_23317() - cx, 0.0, player.method_23321() - cz);
        boolean placed = switch (kind) {
            case SKY_CUBE -> blackCube(world, cx, cy, cz);
            case SKY_DOORWAY -> skyDoorway(world, cx, cy, cz, facing);
            case SKY_DRIFT -> drift(world, cx, cy, cz, facing, random);
            case SKY_SUN -> blackSun(world, cx, cy, cz, facing);
            default -> false;
        };
        return placed ? new class_2338(cx, cy, cz) : null;
    }

    private static final class_2680 SUN = class_2246.field_10458.method_9564();
    private static final class_2680 GLOW = class_2246.field_37574.method_9564();
    private static final class_2680 HAZE = class_2246.field_10087.method_9564();
    private static final class_2680 SANDSTONE = class_2246.field_10467.method_9564();
    private static final class_2680 LAMP = class_2246.field_10174.method_9564();

    /** An upright disc facing the player: core, glowing ring, haze. */
    private boolean blackSun(class_3218 world, int cx, int cy, int cz, class_2350 facing) {
        // The disc stands in the vertical plane along across. Rings use the larger of |a| and |b|.
        // ring <= 5 is an 11 x 11 core, ring 6 drops only its four corners, and ring 7 drops
        // blocks whose along is 6 or 7. So (7, 5) is haze, while (7, 6) and (6, 6) stay empty.
        class_2350 across = facing.method_10170();
        int r = 7;
        if (!Chunks.areaReady(world, cx - r, cz - r, cx + r, cz + r)) return false;
        var pos = new class_2338.class_2339();
        for (int a = -r; a <= r; a++) {
            for (int b = -r; b <= r; b++) {
                int ring = Math.max(Math.abs(a), Math.abs(b));
                int along = Math.min(Math.abs(a), Math.abs(b));
                class_2680 block;
                if (ring <= 5) block = SUN;
                else if (ring == 6 && along < 6) block = GLOW;
                else if (ring == 7 && along <= 5) block = HAZE;
                else continue;
                pos.method_10103(cx + across.method_10148() * a, cy + b, cz + across.method_10165() * a);
                world.method_8652(pos, block, FLAGS);
                if (block == GLOW) state.skyLights.add(pos.method_10063()); // put out by darkenSky
            }
        }
        return true;
    }

    /** A walled, roofed room in the sky with an open doorway facing the player. */
    private boolean skyDoorway(class_3218 world, int cx, int cy, int cz, class_2350 facing) {
        int r = 5;
        int top = 5;
        if (!Chunks.areaReady(world, cx - r, cz - r, cx + r, cz + r)) return false;
        var pos = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                boolean wall = Math.abs(dx) == r || Math.abs(dz) == r;
                // Walls take every height. Inside, only the floor (dy 0) and the roof (dy 5) are
                // placed. Roof lamps sit where dx and dz are both multiples of 3; floorMod keeps
                // that true for negatives, giving -3, 0 and 3 each way, nine lamps.
                for (int dy = 0; dy <= top; dy++) {
                    class_2680 block;
                    if (wall) block = SANDSTONE;
                    else if (dy == 0) block = class_2246.field_10490.method_9564();
                    else if (dy == top) block = Math.floorMod(dx, 3) == 0 && Math.floorMod(dz, 3) == 0 ? LAMP : SANDSTONE;
                    else continue;
                    world.method_8652(pos.method_10103(cx + dx, cy + dy, cz + dz), block, FLAGS);
                    if (block == LAMP) state.skyLights.add(pos.method_10063()); // put out by darkenSky
                }
            }
        }
        // The doorway is two blocks tall, at dy 1 and 2, in the middle of the wall facing the
        // player.
        class_2338 doorway = new class_2338(cx + facing.method_10148() * r, cy + 1, cz + facing.method_10165() * r);
        world.method_8652(doorway, class_2246.field_10124.method_9564(), FLAGS);
        world.method_8652(doorway.method_10084(), class_2246.field_10124.method_9564(), FLAGS);
        return true;
    }

    /** A small floating lump of land with a trail of debris rising away from it sideways. */
    private boolean drift(class_3218 world, int cx, int cy, int cz, class_2350 facing, class_5819 random) {
        class_2350 way = random.method_43056() ? facing.method_10170() : facing.method_10160();
        class_2350 side = way.method_10170();
        int reach = 26;
        if (!Chunks.areaReady(world, cx - reach, cz - reach, cx + reach, cz + reach)) return false;
        var pos = new class_2338.class_2339();
        // The lump's centre sits 20 blocks back from cx against way, and the trail runs forward
        // along way from it.
        int lx = cx - way.method_10148() * 20;
        int lz = cz - way.method_10165() * 20;
        class_2680 grass = class_2246.field_10219.method_9564();
        class_2680 dirt = class_2246.field_10566.method_9564();
        class_2680 stone = class_2246.field_10340.method_9564();
        for (int a = -3; a <= 3; a++) {
            for (int b = -3; b <= 3; b++) {
                for (int dy = -2; dy <= 0; dy++) {
                    // Height counts 2.5 times, which flattens the lump to three layers. edge
                    // shrinks by 1.2 per block on the a > 0 side, toward the trail, with ±1.5 of
                    // jitter.
                    double d = a * a + b * b + dy * dy * 2.5;
                    double edge = 9.5 - (a > 0 ? a * 1.2 : 0.0) + random.method_43058() * 3.0 - 1.5;
                    if (d <= edge) {
                        int x = lx + way.method_10148() * a + side.method_10148() * b;
                        int z = lz + way.method_10165() * a + side.method_10165() * b;
                        world.method_8652(pos.method_10103(x, cy + dy, z), dy == 0 ? grass : dy == -1 ? dirt : stone,
                                FLAGS);
                    }
                }
            }
        }
        // the trail thins out and spreads the further it goes
        for (int i = 1; i <= 40; i++) {
            // The chance falls from about 0.98 at i = 1 to about 0.23 at i = 40. At i = 40 a piece
            // sits 46.2 along from the lump, 26.2 past cx, and about 22.9 up.
            if (random.method_43058() <= 1.0 - i / 52.0) {
                double along = 3.0 + i * 1.08;
                double rise = 0.5 + i * 0.32 + i * i * 0.006;
                double spread = 0.35 + i * 0.07;
                int count = i < 8 && random.method_43048(3) == 0 ? 2 : 1;
                for (int c = 0; c < count; c++) {
                    double off = random.method_43059() * spread;
                    double up = random.method_43059() * spread * 0.6;
                    int x = class_3532.method_15357(lx + 0.5 + way.method_10148() * along + side.method_10148() * off);
                    int z = class_3532.method_15357(lz + 0.5 + way.method_10165() * along + side.method_10165() * off);
                    int y = class_3532.method_15357(cy + rise + up);
                    // Debris only goes into air below the world top, so it never replaces a block.
                    if (y < world.method_31600() && world.method_8320(pos.method_10103(x, y, z)).method_26215())
                        world.method_8652(pos, debris(random), FLAGS);
                }
            }
        }
        return true;
    }

    private static class_2680 debris(class_5819 random) {
        // The shares out of 100 are 42, 22, 16, 9, 6 and 5.
        int r = random.method_43048(100);
        if (r < 42) return class_2246.field_10566.method_9564();
        if (r < 64) return class_2246.field_10340.method_9564();
        if (r < 80) return class_2246.field_10219.method_9564();
        if (r < 89) return class_2246.field_10445.method_9564();
        if (r < 95) return class_2246.field_10431.method_9564();
        return class_2246.field_10503.method_9564().method_11657(class_2397.field_11200, true);
    }

    /** A solid 9x9x9 cube. */
    private boolean blackCube(class_3218 world, int cx, int cy, int cz) {
        int r = 4;
        if (!Chunks.areaReady(world, cx - r, cz - r, cx + r, cz + r)) return false;
        class_2680 black = class_2246.field_10458.method_9564();
        var pos = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                for (int dy = -r; dy <= r; dy++) {
                    world.method_8652(pos.method_10103(cx + dx, cy + dy, cz + dz), black, FLAGS);
                }
            }
        }
        return true;
    }

    /** Puts out the lights of the sky objects wherever their chunks are loaded. */
    public void darkenSky(class_3218 world) {
        if (state.skyLights.isEmpty()) return;
        boolean changed = false;
        // Walking backwards lets removeLong(i) drop an entry without shifting any not yet visited.
        // Entries in unloaded chunks wait; the others are removed whatever the block now is.
        for (int i = state.skyLights.size() - 1; i >= 0; i--) {
            class_2338 pos = class_2338.method_10092(state.skyLights.getLong(i));
            if (!Chunks.isReady(world, pos.method_10263() >> 4, pos.method_10260() >> 4)) continue;
            class_2680 now = world.method_8320(pos);
            if (now.method_27852(class_2246.field_37574)) world.method_8652(pos, class_2246.field_10107.method_9564(), FLAGS);
            else if (now.method_27852(class_2246.field_10174)) world.method_8652(pos, SANDSTONE, FLAGS);
            state.skyLights.removeLong(i);
            changed = true;
        }
        if (changed) state.method_80();
    }

    /** Finds a building near the player, out of sight, and breaks it in one of several ways. */
    private class_2338 structure(class_3218 world, class_3222 player, class_5819 random, int day) {
        Set<class_2338> tried = new HashSet<>();
        int filled = 0;
        // tried stops a building reached from several seeds from being filled again. Seeds inside
        // a rejected mass are added too.
        for (class_2338 seed : findBuildings(world, player, random, day)) {
            if (tried.contains(seed)) continue;
            // FILL_BLOCKS caps the blocks filled over all seeds in one call.
            if (filled >= FILL_BLOCKS) return null;
            Set<class_2338> seen = new HashSet<>();
            boolean whole = fill(world, seed, seen);
            tried.addAll(seen);
            filled += seen.size();
            if (!whole) continue;
            class_2338 site = breakBuilding(world, player, random, day, seen);
            if (site != null) return site;
        }
        return null;
    }

    /** Flood-fills the connected built blocks from seed into seen; false when the mass is too
     *  big, reaches an unloaded chunk or is too small to be a building. */
    private static boolean fill(class_3218 world, class_2338 seed, Set<class_2338> seen) {
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        queue.add(seed);
        seen.add(seed);
        int minX = seed.method_10263();
        int minY = seed.method_10264();
        int minZ = seed.method_10260();
        int maxX = minX;
        int maxY = minY;
        int maxZ = minZ;
        Predicate<class_2680> built = builtTest();
        // Neighbours include diagonals, all 26 around p. The box limits are 40 x 40 across and 30
        // tall, and a mass still growing when seen holds 3000 is too big.
        while (!queue.isEmpty() && seen.size() < 3000) {
            class_2338 p = queue.poll();
            minX = Math.min(minX, p.method_10263());
            maxX = Math.max(maxX, p.method_10263());
            minY = Math.min(minY, p.method_10264());
            maxY = Math.max(maxY, p.method_10264());
            minZ = Math.min(minZ, p.method_10260());
            maxZ = Math.max(maxZ, p.method_10260());
            if (maxX - minX + 1 > 40 || maxZ - minZ + 1 > 40 || maxY - minY + 1 > 30) return false;
            for (class_2338 n : class_2338.method_10097(p.method_10069(-1, -1, -1), p.method_10069(1, 1, 1))) {
                if (seen.contains(n)) continue;
                // Touching an unloaded chunk rejects the whole mass rather than filling part of
                // it.
                if (!Chunks.isReady(world, n.method_10263() >> 4, n.method_10260() >> 4)) return false;
                if (!built.test(world.method_8320(n))) continue;
                class_2338 immutable = n.method_10062();
                seen.add(immutable);
                queue.add(immutable);
            }
        }
        return queue.isEmpty() && seen.size() >= 12;
    }

    private class_2338 breakBuilding(class_3218 world, class_3222 player, class_5819 random, int day,
                                     Set<class_2338> seen) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (class_2338 p : seen) {
            minX = Math.min(minX, p.method_10263());
            maxX = Math.max(maxX, p.method_10263());
            minY = Math.min(minY, p.method_10264());
            maxY = Math.max(maxY, p.method_10264());
            minZ = Math.min(minZ, p.method_10260());
            maxZ = Math.max(maxZ, p.method_10260());
        }
        // Sizes are inclusive, so a building from x 10 to 19 is 10 wide. The player test below
        // needs x <= minX - 4 or x >= maxX + 5, which is 4 clear of the far edge at maxX + 1.
        int sx = maxX - minX + 1;
        int sy = maxY - minY + 1;
        int sz = maxZ - minZ + 1;
        // not while the player stands in or right beside it
        if (player.method_23317() > minX - 4 && player.method_23317() < maxX + 5 && player.method_23321() > minZ - 4
                && player.method_23321() < maxZ + 5) return null;
        // Any block of the mass standing in a room column cancels the whole break.
        for (class_2338 p : seen) {
            if (Room.covers(state, p.method_10263(), p.method_10260())) return null;
        }
        // The site is the centre column at the building's lowest block height, and buildingFree
        // spaces the day's buildings by it.
        class_2338 site = new class_2338((minX + maxX) / 2, minY, (minZ + maxZ) / 2);
        if (!buildingFree(site.method_10263(), site.method_10260(), day)) return null;
        boolean done;
        switch (random.method_43048(4)) {
            case 0: { // a copy right beside it
                boolean alongX = random.method_43056();
                // The gap is 1..4 blocks past the far side on x or z, and the height shifts by
                // -1..+1.
                int gap = 1 + random.method_43048(4);
                int tx = alongX ? maxX + gap : minX;
                int ty = minY + random.method_43048(3) - 1;
                int tz = alongX ? minZ : maxZ + gap;
                done = clearOf(player, tx, ty, tz, sx, sy, sz)
                        && copy(world, minX, minY, minZ, sx, sy, sz, tx, ty, tz, Mirror.NONE);
                detail = " beside";
                break;
            }
            case 1: // a copy half into itself
                // The copy shifts by half the width along x and a third of the depth along z; a 10
                // x 8 footprint moves 5 and 2.
                done = clearOf(player, minX + sx / 2, minY, minZ + sz / 3, sx, sy, sz)
                        && copy(world, minX, minY, minZ, sx, sy, sz, minX + sx / 2, minY, minZ + sz / 3, Mirror.NONE);
                detail = " overlap";
                break;
            case 2: { // a copy hanging above it
                // ty is 5..9 above maxY, leaving a gap of 4..8 blocks, and the whole copy must
                // stay below the top.
                int ty = maxY + 5 + random.method_43048(5);
                done = ty + sy <= world.method_31600() - 1 && clearOf(player, minX, ty, minZ, sx, sy, sz)
                        && copy(world, minX, minY, minZ, sx, sy, sz, minX, ty, minZ, Mirror.HUNG);
                detail = " hanging " + (ty - maxY - 1);
                break;
            }
            default: // it rots: holes, and materials worn down
                // Rot changes blocks in place, so only sight is tested here; the player-distance
                // test above still applies.
                done = outOfSight(player, new class_238(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1));
                if (done) {
                    for (class_2338 p : seen) {
                        // Each block gets one draw. Under 0.14 it goes; above that, the next two
                        // branches apply only to their own blocks, so each block changes at most
                        // once per rot.
                        float r = random.method_43057();
                        class_2680 s = world.method_8320(p);
                        if (world.method_8321(p) != null) continue;
                        if (r < 0.14F) {
                            world.method_8652(p, class_2246.field_10124.method_9564(), FLAGS);
                        } else if (r < 0.22F && s.method_26164(class_3481.field_15471)) {
                            world.method_8652(p, class_2246.field_10445.method_9564(), FLAGS);
                        } else if (r < 0.26F && s.method_27852(class_2246.field_10445)) {
                            world.method_8652(p, class_2246.field_10161.method_9564(), FLAGS);
                        }
                    }
                }
                detail = " rot";
                break;
        }
        if (!done) detail = "";
        return done ? site : null;
    }

    private boolean buildingFree(int x, int z, int day) {
        for (int[] site : state.warpSites) {
            if (site[3] == day && kindOf(site) == Warp.BUILDING) {
                double dx = site[0] - x;
                double dz = site[1] - z;
                if (dx * dx + dz * dz < BUILDING_SPACING * BUILDING_SPACING) return false;
            }
        }
        return true;
    }

    /** Whether a box is well away from the player and out of their sight. */
    private static boolean clearOf(class_3222 player, int x, int y, int z, int w, int h, int d) {
        class_238 box = new class_238(x, y, z, x + w, y + h, z + d);
        // The box grown by 4 on every side must not touch the player's box, and all 27 sample
        // points must be out of view.
        return !box.method_1014(4.0).method_994(player.method_5829()) && outOfSight(player, box);
    }

    /** Whether none of the box's corners, edge middles, face middles or centre is in sight. */
    private static boolean outOfSight(class_3222 player, class_238 box) {
        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                for (int k = 0; k <= 2; k++) {
                    // i / 2.0 gives the start, middle and end of each axis, 3 x 3 x 3 points.
                    class_243 point = new class_243(class_3532.method_16436(i / 2.0, box.field_1323, box.field_1320),
                            class_3532.method_16436(j / 2.0, box.field_1322, box.field_1325),
                            class_3532.method_16436(k / 2.0, box.field_1321, box.field_1324));
                    if (Sight.angleTo(player, point) < 80.0) return false;
                }
            }
        }
        return true;
    }

    /** Built blocks near the surface around the player and out of sight, roughly nearest first. */
    private List<class_2338> findBuildings(class_3218 world, class_3222 player, class_5819 random, int day) {
        List<class_2338> found = new ArrayList<>();
        List<Double> distance = new ArrayList<>();
        var pos = new class_2338.class_2339();
        Predicate<class_2680> built = builtTest();
        int px = player.method_31477();
        int pz = player.method_31479();
        // Step 3 over ±56 gives a 38 x 38 grid. d is squared, so 196 to 3136 keeps points 14 to 56
        // blocks away.
        for (int dx = -56; dx <= 56; dx += 3) {
            for (int dz = -56; dz <= 56; dz += 3) {
                int x = px + dx;
                int z = pz + dz;
                double d = dx * dx + dz * dz;
                if (d >= 196.0 && d <= 3136.0 && Chunks.isReady(world, x >> 4, z >> 4) && !Room.covers(state, x, z)
                        && buildingFree(x, z, day)) {
                    int top = world.method_8624(class_2902.class_2903.field_13203, x, z);
                    // The first built block from 6 below to 2 above the surface is the column's
                    // only candidate, and it needs the stricter 85-degree angle.
                    for (int y = top - 6; y <= top + 2; y++) {
                        pos.method_10103(x, y, z);
                        if (built.test(world.method_8320(pos))
                                && Sight.angleTo(player, class_243.method_24953(pos)) >= 85.0) {
                            found.add(pos.method_10062());
                            // The jitter is added to a squared distance, so it reorders near
                            // points more. At 20 blocks (400) it can nearly double the key; at 50
                            // (2500) it adds at most 16%.
                            distance.add(d + random.method_43048(400));
                            break;
                        }
                    }
                }
            }
        }
        Integer[] order = new Integer[found.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, (a, b) -> Double.compare(distance.get(a), distance.get(b)));
        List<class_2338> sorted = new ArrayList<>(order.length);
        for (Integer i : order) sorted.add(found.get(i));
        return sorted;
    }

    /** {@link #isBuilt}, remembered per state. */
    static Predicate<class_2680> builtTest() {
        // Each call makes a fresh cache, which lasts as long as the caller keeps the predicate.
        Reference2ObjectOpenHashMap<class_2680, Boolean> known = new Reference2ObjectOpenHashMap<>();
        return s -> {
            Boolean built = known.get(s);
            if (built == null) {
                built = isBuilt(s);
                known.put(s, built);
            }
            return built;
        };
    }

    /** Whether a block is one that players build with rather than one the world generates. */
    static boolean isBuilt(class_2680 s) {
        return s.method_26164(class_3481.field_15471) || s.method_26164(class_3481.field_15459)
                || s.method_26164(class_3481.field_15469) || s.method_26164(class_3481.field_16584)
                || s.method_26164(class_3481.field_15495) || s.method_26164(class_3481.field_16443)
                || s.method_26164(class_3481.field_15481) || s.method_26164(class_3481.field_15504)
                || s.method_26164(class_3481.field_15487) || s.method_27852(class_2246.field_10445)
                || s.method_27852(class_2246.field_9989) || s.method_27852(class_2246.field_10033)
                || s.method_27852(class_2246.field_10285) || s.method_27852(class_2246.field_10104)
                || s.method_27852(class_2246.field_10056) || s.method_27852(class_2246.field_9980)
                || s.method_27852(class_2246.field_10336) || s.method_27852(class_2246.field_10099)
                || s.method_27852(class_2246.field_10359) || s.method_27852(class_2246.field_10360)
                || s.method_27852(class_2246.field_16332) || s.method_27852(class_2246.field_10611)
                || s.method_27852(class_2246.field_10467) || s.method_27852(class_2246.field_10361);
    }

    /** What a block becomes when it hangs in the air: drained of fluid, and falling blocks
     *  swapped for ones that stay put. */
    private static class_2680 hanging(class_2680 s) {
        // Fluid is handled first, so a block holding fluid is only drained, never also swapped.
        if (!s.method_26227().method_15769()) return dry(s);
        // Falling blocks (class_2346) are swapped: two get a set counterpart, and all the others
        // become the same single block.
        if (s.method_26204() instanceof class_2346) {
            if (s.method_27852(class_2246.field_10102)) return class_2246.field_9979.method_9564();
            if (s.method_27852(class_2246.field_10534)) return class_2246.field_10344.method_9564();
            return class_2246.field_10340.method_9564();
        }
        return s;
    }

    /** Drains fluid: waterlogged blocks lose it, anything else holding fluid becomes air. */
    private static class_2680 dry(class_2680 s) {
        if (s.method_26227().method_15769()) return s;
        // Blocks with the field_12508 property keep their shape, with it set false; other fluid
        // holders become air.
        return s.method_28498(class_2741.field_12508)
                ? s.method_11657(class_2741.field_12508, false)
                : class_2246.field_10124.method_9564();
    }

    /** Copies a w x h x d box of blocks from (sx, sy, sz) to (dx, dy, dz), changed by mirror.
     *  Block entities are neither copied nor overwritten, and rooms are never written to.
     *  False when either area isn't loaded or the source overlaps a room. */
    private boolean copy(class_3218 world, int sx, int sy, int sz, int w, int h, int d, int dx, int dy, int dz,
                         Mirror mirror) {
        if (!Chunks.areaReady(world, sx, sz, sx + w - 1, sz + d - 1)) return false;
        if (!Chunks.areaReady(world, dx, dz, dx + w - 1, dz + d - 1)) return false;
        // Only the source is checked against rooms as a whole. Target columns inside a room are
        // skipped one block at a time further down.
        if (Room.overlaps(state, sx, sz, sx + w - 1, sz + d - 1)) return false;
        int bottom = world.method_31607();
        int top = world.method_31600() - 1;
        // read everything first, so overlapping source and target don't copy copies
        class_2680[] snapshot = new class_2680[w * h * d];
        var pos = new class_2338.class_2339();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                for (int z = 0; z < d; z++) {
                    int yy = sy + y;
                    class_2680 s = yy >= bottom && yy <= top ? world.method_8320(pos.method_10103(sx + x, yy, sz + z))
                            : class_2246.field_10124.method_9564();
                    // States for which method_31709 holds go into the snapshot as air.
                    if (s.method_31709()) s = class_2246.field_10124.method_9564();
                    snapshot[(x * h + y) * d + z] = s;
                }
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                for (int z = 0; z < d; z++) {
                    class_2680 s = snapshot[(x * h + y) * d + z];
                    int tx = x;
                    int ty = y;
                    int tz = z;
                    switch (mirror) {
                        case X -> {
                            tx = w - 1 - x;
                            s = s.method_26185(class_2415.field_11301);
                        }
                        case Z -> {
                            tz = d - 1 - z;
                            s = s.method_26185(class_2415.field_11300);
                        }
                        // FLIP_Y turns the box over without mirroring the states beyond what
                        // hanging does. In a 22-tall box, row 0 lands on row 21.
                        case FLIP_Y -> {
                            ty = h - 1 - y;
                            s = hanging(s);
                        }
                        case HUNG -> s = hanging(s);
                        case DRY -> s = dry(s);
                        default -> { }
                    }
                    int yy = dy + ty;
                    // Rows outside the world height are dropped one by one, so a clipped copy
                    // still returns true.
                    if (yy >= bottom && yy <= top) {
                        pos.method_10103(dx + tx, yy, dz + tz);
                        // Comparing states by identity is enough because states are canonical; an
                        // equal state isn't written again.
                        if (Chunks.isReady(world, pos.method_10263() >> 4, pos.method_10260() >> 4)
                                && !Room.covers(state, pos.method_10263(), pos.method_10260())
                                && world.method_8321(pos) == null && world.method_8320(pos) != s)
                            world.method_8652(pos, s, FLAGS);
                    }
                }
            }
        }
        return true;
    }
}
