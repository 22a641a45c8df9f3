package com.valneza.server;

import com.valneza.Days;
import com.valneza.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * A walled room built some way behind the player. Its doorway seals itself
 * while the player is inside and opens again later.
 */
public final class Room {
    // Inner dimensions: 9x9, four clear blocks of headroom.
    private static final int HALF = 4;
    private static final int HEIGHT = 4;

    // Ticks an ordinary sealing lasts before the door may open again.
    private static final int SEALED_FOR = 500;

    private static final int FLAGS = 51;

    // Delay before the footsteps start once the sealed door has been seen:
    // a fixed part and a random spread.
    private static final int LAP_AFTER = 20;
    private static final int LAP_SPREAD = 20;

    // Running steps: ticks between them and blocks covered by each.
    private static final int STEP_TICKS = 2;
    private static final double STEP_LENGTH = 1.80;

    // Then slower walking steps towards the door.
    private static final int WALK_TICKS = 6;
    private static final double WALK_LENGTH = 1.35;

    private static final int OPEN_AFTER_LAP = 60;
    private static final int FIGURE_WINDOW = 100;
    private static final int FIGURE_EVERY = 10;

    private static final class_2680 WALL = class_2246.field_10467.method_9564();
    private static final class_2680 FLOOR = class_2246.field_10490.method_9564();
    private static final class_2680 LIGHT = class_2246.field_10174.method_9564();

    private final HorrorState state;
    private final Apparitions apparitions;
    private final Pace pace;

    /**
     * Below zero the doorway is open. From zero up it counts the ticks since the seal went in.
     */
    private int sealedTicks = -1;
    private boolean resumed;
    private boolean waitForExit;

    // The first sealing: footsteps planned around the room, the tick each
    // one is due, and when the last one was played.
    private boolean firstTime;
    private int seenAt = -1;
    private int lapEndedAt = -1;
    private final List<class_243> lap = new ArrayList<>();
    private final List<Integer> lapTimes = new ArrayList<>();
    private int figureWindow;

    public Room(HorrorState state, Apparitions apparitions, Pace pace) {
        this.state = state;
        this.apparitions = apparitions;
        this.pace = pace;
    }

    public void tick(class_3218 world, class_3222 player, int ticks) {
        if (!state.roomBuilt) {
            // A build is attempted once every 100 ticks until one succeeds.
            if (ticks % 100 == 0) {
                tryBuild(world, player);
            }
            return;
        }

        class_2338 center = class_2338.method_10092(state.roomCenter);
        class_2350 door = class_2350.method_10139(state.roomDoor);
        if (!Chunks.areaReady(world, center.method_10263(), center.method_10260(), HALF + 2)) {
            return;
        }

        class_2338 doorway = center.method_10079(door, HALF + 1);

        // Runs once per instance, on the first tick the room's area is loaded, so a door still
        // sealed from before is picked up again.
        if (!resumed) {
            resumed = true;
            if (isShut(world, doorway)) {
                // The door was left sealed; continue as an ordinary sealing.
                sealedTicks = 0;
            }
        }

        class_243 doorwayCenter = class_243.method_24953(doorway.method_10084());
        // This is a squared distance, so the limit is 48 blocks. Beyond it the angle is forced to
        // 180 and the doorway never counts as on screen or seen.
        boolean near = player.method_19538().method_1025(doorwayCenter) < 48.0 * 48.0;
        double angle = near ? Sight.angleTo(player, doorwayCenter) : 180;
        boolean onScreen = angle < Sight.HIDDEN_ANGLE && Sight.clearLine(world, player.method_33571(), doorwayCenter);
        // Seen is the narrower cone within on screen, and only the first sealing waits for it.
        boolean seen = onScreen && angle < Sight.NOTICE_ANGLE;
        boolean inside = inside(player, center);
        class_5819 random = world.method_8409();

        if (sealedTicks < 0) {
            // After the first lap, keep trying for a while to show a figure
            // outside the door.
            if (figureWindow > 0) {
                lateFigure(world, player, center, door, doorway, inside, onScreen);
            }

            if (waitForExit) {
                // Don't seal it again until the player has left.
                if (!inside) waitForExit = false;
                return;
            }

            // Both doorway blocks must be air, so a doorway partly blocked by anything else is
            // never sealed.
            if (inside && !onScreen && player.method_19538().method_1022(class_243.method_24955(doorway)) > 2.5 && isOpen(world, doorway)) {
                setDoorway(world, doorway, true);
                sealedTicks = 0;
                // The first sealing in the early days plays footsteps
                // around the room.
                firstTime = !state.roomWatched && Days.of(world) <= 3;
                seenAt = -1;
                lapEndedAt = -1;
                lap.clear();
                lapTimes.clear();
                pace.happened(random);
                // The lambda below needs an effectively final copy.
                boolean first = firstTime;
                Probe.note(() -> "room shut" + (first ? ", first time" : ""));
            }
            return;
        }

        sealedTicks++;

        // Until the sealed door is seen, the first sealing holds for as long as the player stays
        // inside, and sealedTicks keeps counting.
        if (firstTime && seenAt < 0) {
            if (inside) {
                if (seen) {
                    seenAt = sealedTicks;
                    // The footsteps start once the sealed door has been seen.
                    planLap(world, center, door, sealedTicks + LAP_AFTER + random.method_43048(LAP_SPREAD));
                    pace.happened(random);
                    Probe.note(() -> "room seen shut, run round in " + (lapTimes.get(0) - seenAt) + " ticks, " + lap.size() + " steps");
                }
                return;
            }
            // Left before seeing the door: treat it as an ordinary sealing.
            firstTime = false;
        }

        if (firstTime) {
            // Plays every step due by this tick in planned order, so a late tick never skips one.
            // lap and lapTimes shrink together.
            while (!lapTimes.isEmpty() && lapTimes.get(0) <= sealedTicks) {
                lapTimes.remove(0);
                step(world, lap.remove(0));
                if (lapTimes.isEmpty()) lapEndedAt = sealedTicks;
            }
            // lapEndedAt stays -1 until the last step plays, and lap is only empty after that. So
            // the door opens no sooner than 60 ticks after the final step.
            if (lap.isEmpty() && sealedTicks >= lapEndedAt + OPEN_AFTER_LAP && !onScreen) {
                // The lap is over and the door is out of sight: open it.
                setDoorway(world, doorway, false);
                sealedTicks = -1;
                waitForExit = true;
                firstTime = false;
                state.roomWatched = true;
                state.method_80();
                pace.happened(random);
                // Try to show a figure outside right away; failing that,
                // keep trying for a while.
                boolean figure = inside && apparitions.trySpawnShadowOutside(world, player, doorway, door, middle(center));
                if (inside && !figure) figureWindow = FIGURE_WINDOW;
                Probe.note(() -> "room open" + (figure ? ", watched" : ""));
            }
            return;
        }

        // Ordinary sealing: open again after a while, when out of sight.
        if (sealedTicks > SEALED_FOR && !onScreen) {
            setDoorway(world, doorway, false);
            sealedTicks = -1;
            waitForExit = true;
            pace.happened(random);
            Probe.note(() -> "room open");
        }
    }

    private void lateFigure(class_3218 world, class_3222 player, class_2338 center, class_2350 door,
                            class_2338 doorway, boolean inside, boolean onScreen) {
        // Counts down before the check, so starting from 100 a spawn is tried at 90, 80 and so on
        // down to 0. That makes ten tries, the first ten ticks in.
        figureWindow--;
        if (!inside || onScreen) {
            // Left the room or looking at the door: give up.
            figureWindow = 0;
            return;
        }
        if (figureWindow % FIGURE_EVERY != 0) return;
        if (apparitions.trySpawnShadowOutside(world, player, doorway, door, middle(center))) {
            figureWindow = 0;
            Probe.note(() -> "room figure, late");
        }
    }

    private static class_243 middle(class_2338 center) {
        // Eye height above the floor at the room's middle column.
        return new class_243(center.method_10263() + 0.5, center.method_10264() + 1.62, center.method_10260() + 0.5);
    }

    /**
     * Plans the footsteps around the outside of the walls: a run most of
     * the way round, then a few slower steps ending near the door.
     */
    private void planLap(class_3218 world, class_2338 center, class_2350 door, int at) {
        int r = HALF + 2;

        // The ring of columns just outside the walls.
        List<int[]> ring = new ArrayList<>();
        // Four sides of 12 columns each, with every corner listed once, so n is 48 with r = 6. The
        // walls stand at distance 5, so this ring is the first column outside them.
        for (int x = -r; x < r; x++) ring.add(new int[]{x, -r});
        for (int z = -r; z < r; z++) ring.add(new int[]{r, z});
        for (int x = r; x > -r; x--) ring.add(new int[]{x, r});
        for (int z = r; z > -r; z--) ring.add(new int[]{-r, z});
        int n = ring.size();

        // The ring index in front of the door.
        int end = 0;
        for (int i = 0; i < n; i++) {
            int[] c = ring.get(i);
            if (c[0] == door.method_10148() * r && c[1] == door.method_10165() * r) end = i;
        }

        class_5819 random = world.method_8409();
        int way = random.method_43056() ? 1 : -1;
        // Start a few columns to one side of the door and go the long way round.
        int skip = 2 + random.method_43048(2);
        // Starting skip columns to one side and covering n - skip columns lands exactly back on
        // end. With n = 48 and skip 2, start is end ± 2 and the lap runs 46 columns the other way
        // round.
        int start = Math.floorMod(end + way * skip, n);

        int length = n - skip;
        // Distance left for the slower walking steps at the end.
        double walk = WALK_LENGTH * 3;
        // With skip 2, length is 46 and 41.95 is left for running: 23 run steps of about 1.82
        // blocks. The three walking steps then add 1.35 each and end exactly at 46.
        int run = Math.max(1, (int) Math.round((length - walk) / STEP_LENGTH));
        double stride = (length - walk) / run;

        // This gives run + 1 running positions, counting the start, then WALK_TICKS / 2 = 3
        // walking ones. lap and lapTimes always grow together, so index i of one belongs to index
        // i of the other.
        for (int k = 0; k <= run + WALK_TICKS / 2; k++) {
            double along = k <= run ? k * stride : (length - walk) + (k - run) * WALK_LENGTH;
            // The clamp keeps rounding from carrying the last step past the door.
            int[] c = ring.get(Math.floorMod(start + way * (int) Math.round(Math.min(length, along)), n));

            int x = center.method_10263() + c[0];
            int z = center.method_10260() + c[1];
            class_2338 ground = Sight.findStandable(world, x, center.method_10264(), z, 3);
            int y = ground != null ? ground.method_10264() : center.method_10264();

            lap.add(new class_243(x + 0.5, y, z + 0.5));
            lapTimes.add(at);
            // Gaps are 2 ticks while running, then 6 to 8 ticks from the last running position on.
            at += k < run ? STEP_TICKS : WALK_TICKS + random.method_43048(3);
        }
    }

    private static void step(class_3218 world, class_243 pos) {
        class_2338 ground = class_2338.method_49638(pos).method_10074();
        class_2680 state = world.method_8320(ground);
        if (state.method_26215()) return;

        // The step sound of the block underneath.
        class_5819 random = world.method_8409();
        // The pitch is 1.1 to 1.3. The step is silent when the block below is air.
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, state.method_26231().method_10594(),
            class_3419.field_15251, 1.0F, 1.10F + random.method_43057() * 0.2F);
        // Subtracting 0.5 recovers the block coordinates.
        Probe.note(() -> "room step " + Math.round(pos.field_1352 - 0.5) + " " + Math.round(pos.field_1351) + " " + Math.round(pos.field_1350 - 0.5));
    }

    /** Whether the column lies in the area around the room. */
    public static boolean covers(HorrorState state, int x, int z) {
        if (!state.roomBuilt) return false;
        class_2338 center = class_2338.method_10092(state.roomCenter);
        int reach = HALF + 10;
        // The reach of 14 is wider than the room's outer half-width of 5.
        return Math.abs(x - center.method_10263()) <= reach && Math.abs(z - center.method_10260()) <= reach;
    }

    /** Whether the region overlaps the area around the room. */
    public static boolean overlaps(HorrorState state, int minX, int minZ, int maxX, int maxZ) {
        if (!state.roomBuilt) return false;
        class_2338 center = class_2338.method_10092(state.roomCenter);
        int reach = HALF + 10;
        return maxX >= center.method_10263() - reach && minX <= center.method_10263() + reach
            && maxZ >= center.method_10260() - reach && minZ <= center.method_10260() + reach;
    }

    /** Whether the player is standing in the room. */
    public static boolean holds(HorrorState state, class_3222 player) {
        return state.roomBuilt && inside(player, class_2338.method_10092(state.roomCenter));
    }

    private static boolean inside(class_3222 player, class_2338 center) {
        // Strictly within 4.5 of the middle column's centre covers the nine inner columns, offsets
        // -4 to 4, and leaves out the walls at ±5. Height runs from just under the floor to below
        // the roof.
        return Math.abs(player.method_23317() - (center.method_10263() + 0.5)) < HALF + 0.5
            && Math.abs(player.method_23321() - (center.method_10260() + 0.5)) < HALF + 0.5
            && player.method_23318() >= center.method_10264() - 0.5
            && player.method_23318() < center.method_10264() + HEIGHT;
    }

    // "closed" seals an empty doorway; otherwise a seal in it is cleared.
    private static void setDoorway(class_3218 world, class_2338 doorway, boolean closed) {
        for (int dy = 0; dy <= 1; dy++) {
            class_2338 pos = doorway.method_10086(dy);
            class_2680 now = world.method_8320(pos);
            // Closing only fills air, and opening only clears the seal or wall block, so any other
            // block in the doorway is left alone.
            if (closed ? now.method_26215() : isSeal(now)) {
                world.method_8652(pos, closed ? ModBlocks.SEALED_WALL.method_9564() : class_2246.field_10124.method_9564(), FLAGS);
            }
        }
    }

    // The seal block, or the wall block itself.
    private static boolean isSeal(class_2680 state) {
        // The wall block counts because build lays wall across the doorway and relies on
        // setDoorway to cut it open.
        return state.method_27852(ModBlocks.SEALED_WALL) || state.method_27852(class_2246.field_10467);
    }

    private static boolean isShut(class_3218 world, class_2338 doorway) {
        // With one block sealed and the other not, the doorway is neither shut nor open. It is not
        // resumed as sealed and cannot be sealed again.
        return isSeal(world.method_8320(doorway)) && isSeal(world.method_8320(doorway.method_10084()));
    }

    private static boolean isOpen(class_3218 world, class_2338 doorway) {
        return world.method_8320(doorway).method_26215() && world.method_8320(doorway.method_10084()).method_26215();
    }

    private void tryBuild(class_3218 world, class_3222 player) {
        class_2338 head = class_2338.method_49638(player.method_33571());
        if (!Chunks.isReady(world, head.method_10263() >> 4, head.method_10260() >> 4)) return;
        // Only while the player is not far below the surface.
        if (world.method_8624(class_2902.class_2903.field_13203, head.method_10263(), head.method_10260()) > head.method_10264() + 8) return;

        class_5819 random = world.method_8409();
        for (int attempt = 0; attempt < 12; attempt++) {
            // Somewhere behind the player, 30 to 45 blocks away.
            double angle = Math.toRadians(player.method_36454() + 90.0f + 180.0f + (random.method_43058() - 0.5) * 160.0);
            double distance = 30.0 + random.method_43058() * 15.0;
            int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance);

            // Uses the same reach as nobodysPlace, which gives up on any chunk that is not ready.
            if (!Chunks.areaReady(world, x, z, HALF + 9)) continue;
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 center = new class_2338(x, y, z);
            // Out of view, on flat dry ground, and clear of anything built.
            if (Sight.angleTo(player, class_243.method_24953(center.method_10084())) < 85.0) continue;
            if (!flatEnough(world, x, y, z)) continue;
            if (!world.method_8316(new class_2338(x, y - 1, z)).method_15769()) continue;
            if (!nobodysPlace(world, x, y, z)) continue;

            // The door faces the player.
            class_2350 door = class_2350.method_10142(player.method_23317() - x, 0.0, player.method_23321() - z);
            build(world, center, door);

            state.roomBuilt = true;
            state.roomCenter = center.method_10063();
            // tick decodes these with method_10092 and method_10139, so the encodings here must
            // stay paired with those.
            state.roomDoor = door.method_10161();
            // Record the chunks the room stands in.
            for (int cx = (x - HALF - 1) >> 4; cx <= (x + HALF + 1) >> 4; cx++) {
                for (int cz = (z - HALF - 1) >> 4; cz <= (z + HALF + 1) >> 4; cz++) {
                    state.classicChunks.add(class_1923.method_8331(cx, cz));
                }
            }
            state.method_80();
            return;
        }
    }

    /**
     * Whether the spot is clear of block entities and built blocks, so the
     * room is not put over anything that was built there.
     */
    private static boolean nobodysPlace(class_3218 world, int x, int y, int z) {
        int reach = HALF + 9;

        // No block entities anywhere near, from below the foundation to
        // above the roof.
        int minY = y - 10, maxY = y + HEIGHT + 8;
        // Any block entity in the 27x27 square, from 10 below the ground to 12 above it, rejects
        // the spot.
        for (int cx = (x - reach) >> 4; cx <= (x + reach) >> 4; cx++) {
            for (int cz = (z - reach) >> 4; cz <= (z + reach) >> 4; cz++) {
                class_2818 chunk = Chunks.ready(world, cx, cz);
                if (chunk == null) return false;
                for (class_2338 pos : chunk.method_12021()) {
                    if (Math.abs(pos.method_10263() - x) > reach || Math.abs(pos.method_10260() - z) > reach) continue;
                    if (pos.method_10264() < minY || pos.method_10264() > maxY) continue;
                    return false;
                }
            }
        }

        // No built blocks within the room's box.
        class_2338.class_2339 pos = new class_2338.class_2339();
        Predicate<class_2680> built = WorldWarp.builtTest();
        // Checks the 11x11 footprint, from one below the ground to the top of the cleared space.
        for (int dx = -5; dx <= 5; dx++)
            for (int dz = -5; dz <= 5; dz++)
                for (int dy = -1; dy < HEIGHT + 8; dy++)
                    if (built.test(world.method_8320(pos.method_10103(x + dx, y + dy, z + dz)))) return false;

        return true;
    }

    private static boolean flatEnough(class_3218 world, int x, int y, int z) {
        // Surface heights across the footprint must stay within two blocks.
        for (int dx = -5; dx <= 5; dx += 2) {
            for (int dz = -5; dz <= 5; dz += 2) {
                int h = world.method_8624(class_2902.class_2903.field_13203, x + dx, z + dz);
                if (Math.abs(h - y) > 2) return false;
            }
        }
        return true;
    }

    private static void build(class_3218 world, class_2338 center, class_2350 door) {
        // Half of the 11x11 outer box, as -r..r inclusive (that's 11 blocks).
        int r = HALF + 1;
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                boolean edge = Math.abs(dx) == r || Math.abs(dz) == r;
                int x = center.method_10263() + dx;
                int z = center.method_10260() + dz;

                // Fill with wall down to solid ground.
                for (int y = center.method_10264() - 2; y > center.method_10264() - 10; y--) {
                    pos.method_10103(x, y, z);
                    if (world.method_8320(pos).method_26216(world, pos)) break;
                    world.method_8652(pos, WALL, FLAGS);
                }

                // Floor, and a skirt of wall around it.
                pos.method_10103(x, center.method_10264() - 1, z);
                world.method_8652(pos, edge ? WALL : FLOOR, FLAGS);

                for (int dy = 0; dy < HEIGHT; dy++) {
                    pos.method_10103(x, center.method_10264() + dy, z);
                    world.method_8652(pos, edge ? WALL : class_2246.field_10124.method_9564(), FLAGS);
                }

                // Roof, with a light every three blocks.
                boolean lamp = !edge && Math.floorMod(dx, 3) == 0 && Math.floorMod(dz, 3) == 0;
                pos.method_10103(x, center.method_10264() + HEIGHT, z);
                world.method_8652(pos, lamp ? LIGHT : WALL, FLAGS);

                // Clear the space above the roof.
                for (int dy = HEIGHT + 1; dy < HEIGHT + 8; dy++) {
                    pos.method_10103(x, center.method_10264() + dy, z);
                    if (!world.method_8320(pos).method_26215()) {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), FLAGS);
                    }
                }
            }
        }

        // Open the doorway.
        class_2338 doorway = center.method_10079(door, r);
        setDoorway(world, doorway, false);

        // A path from the doorway, stepping up one block at a time to the surface.
        digEntrance(world, doorway, door, center.method_10264());
    }

    private static void digEntrance(class_3218 world, class_2338 doorway, class_2350 door, int floorY) {
        class_2680 air = class_2246.field_10124.method_9564();
        class_2338.class_2339 pos = new class_2338.class_2339();
        int feet = floorY; // floor height of the step we're at
        for (int k = 1; k <= 8; k++) {
            class_2338 column = doorway.method_10079(door, k);
            int surface = world.method_8624(
                class_2902.class_2903.field_13203, column.method_10263(), column.method_10260());
            // The first two columns stay level with the floor, and after that each column climbs
            // one block. The stop check comes before the climb.
            if (k > 2) {
                // Stop once the path has reached the surface.
                if (surface <= feet) return;
                feet++;
            }
            // Clears at least three blocks of headroom, and up through anything covering the path.
            for (int y = feet; y < Math.max(surface, feet + 3); y++) {
                pos.method_10103(column.method_10263(), y, column.method_10260());
                if (!world.method_8320(pos).method_26215()) {
                    world.method_8652(pos, air, FLAGS);
                }
            }
            // Solid floor under the path.
            pos.method_10103(column.method_10263(), feet - 1, column.method_10260());
            if (!world.method_8320(pos).method_26216(world, pos)) {
                world.method_8652(pos, WALL, FLAGS);
            }
        }
    }
}
