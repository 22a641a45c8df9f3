package com.valneza.server;

import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * Finds somewhere near the player that is dark and enclosed, and whose surroundings along the
 * player's line of sight are dark as well.
 *
 * <p>Works by stepping rays block by block through chunks that are already loaded; a ray that
 * reaches an unloaded chunk is given up rather than loading it.
 */
public final class DarkSpot {

    /** Range of distances along a ray at which candidates are taken. */
    public static final double MIN = 4;
    public static final double MAX = 32;

    /** How far the rays that judge a candidate's surroundings reach. */
    static final double VIEW = 64;

    public static final int RAYS = 64;

    /** Sky light at or below this counts as dark. */
    public static final int DARK = 0;

    /** How many of the twenty-seven blocks around a spot have to be open and dark. */
    static final int POCKET = 14;

    private DarkSpot() {
    }

    /**
     * A dark, open spot inside a pocket, found along one of {@code rays} random rays from
     * {@code eye} between {@link #MIN} and {@link #MAX} away. Of all candidates the one whose
     * {@link #view} is lowest wins, the nearer one on ties. {@code null} when no ray finds one.
     */
    @Nullable
    public static class_2338 find(class_1937 world, class_243 eye, class_5819 random, int rays, int maxLight) {
        class_2338.class_2339 at = new class_2338.class_2339();
        class_2338 best = null;
        // Starts at the maximum so the first candidate with a valid view always wins.
        int bestSeen = Integer.MAX_VALUE;
        double bestT = Double.MAX_VALUE;

        nextRay:
        for (int i = 0; i < rays; i++) {
            // Pitch between -8 and 35 degrees, so mostly level and leaning downward; any yaw.
            class_243 dir = class_243.method_1030(-8 + random.method_43057() * 43, random.method_43057() * 360);
            // Each ray stops once t passes MAX, before any candidate beyond that distance is read.
            Line line = new Line(eye, dir, MAX);
            while (true) {
                line.next();
                if (line.t > MAX || !Chunks.isReady(world, line.x >> 4, line.z >> 4)) continue nextRay; // never load terrain to look at it
                at.method_10103(line.x, line.y, line.z);
                class_2680 state = world.method_8320(at);
                if (line.stops(world, at, state)) continue nextRay; // it broke line of sight; nothing past it is this spot's

                // Too close to the eye to count.
                if (line.t < MIN) continue;
                // Darkness is read at the position itself.
                int light = darkSky(world, at, maxLight);
                // A quick reject before the costlier pocket and view checks. view includes the
                // candidate's own light, so a spot brighter than the best view can never beat it.
                if (light < 0 || light > bestSeen || light == bestSeen && line.t >= bestT) continue;
                if (!pocket(world, at, maxLight)) continue;
                // The ray keeps going after a candidate, so one ray can offer several spots. It
                // ends only where it stops, passes MAX or reaches an unloaded chunk.
                int seen = view(world, eye, at, maxLight);
                // A lower view wins, and an equal view goes to the shorter distance.
                if (seen >= 0 && (seen < bestSeen || seen == bestSeen && line.t < bestT)) {
                    best = at.method_10062();
                    bestSeen = seen;
                    bestT = line.t;
                }
            }
        }
        return best;
    }

    /**
     * The highest sky light seen from {@code eye} past {@code candidate} on the line through it, and at
     * the ends of four rays one degree around that line; -1 if any of them fails.
     */
    static int view(class_1937 world, class_243 eye, class_2338 candidate, int maxLight) {
        // Unit vector from the eye toward the candidate, which the side rays below are built
        // around.
        class_243 to = class_243.method_24953(candidate).method_1020(eye).method_1029();
        int seen = through(world, eye, to, candidate, maxLight);
        // No clear, dark line through the candidate.
        if (seen < 0) return -1;

        // side is horizontal and at right angles to the line: (-z, 0, x) dotted with (x, y, z) is
        // 0. Scaled to tan 1°, about 0.0175, it puts each side ray one degree off once normalised.
        class_243 side = new class_243(-to.field_1350, 0, to.field_1352).method_1029().method_1021(AROUND);
        // Perpendicular to both side and the line, and also of length tan 1°, because both are
        // perpendicular and the line has unit length.
        class_243 up = side.method_1036(to);
        for (class_243 offset : new class_243[]{side, side.method_22882(), up, up.method_22882()}) {
            int light = endsOn(world, eye, to.method_1019(offset).method_1029(), maxLight);
            // A single failed side ray rejects the whole candidate.
            if (light < 0) return -1;
            seen = Math.max(seen, light);
        }
        return seen;
    }

    /** Offset of the surrounding rays: one degree off the line to the candidate. */
    private static final double AROUND = Math.tan(Math.toRadians(1));

    /**
     * The highest sky light along {@code dir} from {@code candidate} on to the block that stops the ray;
     * -1 if the ray doesn't pass {@code candidate}, leaves the loaded area or {@link #VIEW}, or crosses light.
     */
    private static int through(class_1937 world, class_243 eye, class_243 dir, class_2338 candidate, int maxLight) {
        Line line = new Line(eye, dir, VIEW);
        class_2338.class_2339 at = new class_2338.class_2339();
        boolean passed = false;
        // Starts at 0, so a ray that is fully dark returns 0 and is told apart from the -1
        // failure.
        int most = 0;
        while (true) {
            line.next();
            if (line.t > VIEW || !Chunks.isReady(world, line.x >> 4, line.z >> 4)) return -1;
            at.method_10103(line.x, line.y, line.z);
            class_2680 state = world.method_8320(at);
            // Stopping before the candidate is reached means something hides it.
            if (line.stops(world, at, state)) return passed ? most : -1;
            // passed turns true on the candidate's own block, so that block's light counts as
            // well.
            if (!passed && line.x == candidate.method_10263() && line.y == candidate.method_10264() && line.z == candidate.method_10260()) passed = true;
            if (!passed) continue;

            int light = darkSky(world, at, maxLight);
            if (light < 0) return -1; // too bright along the way
            most = Math.max(most, light);
        }
    }

    /**
     * Sky light of the last open block before the ray along {@code dir} stops; -1 if it stops at
     * once, leaves the loaded area or {@link #VIEW}, or that block is too bright.
     */
    private static int endsOn(class_1937 world, class_243 eye, class_243 dir, int maxLight) {
        Line line = new Line(eye, dir, VIEW);
        class_2338.class_2339 at = new class_2338.class_2339();
        // Coordinates of the last open block. anyOpen rejects a ray that stops on its very first
        // step.
        int x = 0;
        int y = 0;
        int z = 0;
        boolean anyOpen = false;
        while (true) {
            line.next();
            if (line.t > VIEW || !Chunks.isReady(world, line.x >> 4, line.z >> 4)) return -1;
            at.method_10103(line.x, line.y, line.z);
            class_2680 state = world.method_8320(at);
            // Light is read at the last open block, not at the block that stopped the ray.
            if (line.stops(world, at, state)) return anyOpen ? darkSky(world, at.method_10103(x, y, z), maxLight) : -1;
            x = line.x;
            y = line.y;
            z = line.z;
            anyOpen = true;
        }
    }

    /** The position's sky light, or -1 when it has any block light or more sky light than {@code maxLight}. */
    private static int darkSky(class_1937 world, class_2338 pos, int maxLight) {
        // Any block light at all rejects the position, whatever maxLight is.
        if (world.method_8314(class_1944.field_9282, pos) > 0) return -1;
        int sky = world.method_8314(class_1944.field_9284, pos);
        return sky <= maxLight ? sky : -1;
    }

    /**
     * Whether at least {@link #POCKET} of the twenty-seven blocks around {@code center}, itself
     * included, are loaded, open and dark.
     */
    private static boolean pocket(class_1937 world, class_2338 center, int maxLight) {
        int open = 0;
        // Counts the blocks still unchecked, allowing an early exit either way. For example, 20
        // checked with 5 open leaves 7, and 5 + 7 = 12 < 14, so the result is false.
        int unread = 27;

        for (class_2338 near : class_2338.method_10097(center.method_10069(-1, -1, -1), center.method_10069(1, 1, 1))) {
            // An unloaded neighbour counts as closed and is never loaded.
            if (Chunks.isReady(world, near.method_10263() >> 4, near.method_10260() >> 4)
                    && opening(world, near, world.method_8320(near))
                    && darkSky(world, near, maxLight) >= 0) {
                open++;
            }
            unread--;
            if (open >= POCKET) return true;
            // Too few blocks left to reach POCKET.
            if (open + unread < POCKET) return false;
        }
        return false;
    }

    /** Air, or a block without fluid, opacity or collision. */
    private static boolean opening(class_1937 world, class_2338 pos, class_2680 state) {
        return state.method_26215()
                || state.method_26227().method_15769() && !state.method_26225()
                    && state.method_26220(world, pos).method_1110();
    }

    /** Steps through the blocks a ray crosses, in order; {@code t} is how far along the ray the current block was entered. */
    private static final class Line {

        int x;
        int y;
        int z;
        double t;

        private final class_243 from;
        private final class_243 to;
        private final int stepX;
        private final int stepY;
        private final int stepZ;
        private final double deltaX;
        private final double deltaY;
        private final double deltaZ;
        private double nextX;
        private double nextY;
        private double nextZ;

        Line(class_243 from, class_243 dir, double length) {
            this.from = from;
            // The end point lies one block past length. It is used only for the collision test in
            // stops; callers bound the stepping by checking t.
            this.to = from.method_1019(dir.method_1021(length + 1));
            x = class_3532.method_15357(from.field_1352);
            y = class_3532.method_15357(from.field_1351);
            z = class_3532.method_15357(from.field_1350);
            // A zero component gets step -1 but never moves, because its next boundary stays at
            // MAX_VALUE.
            stepX = dir.field_1352 > 0 ? 1 : -1;
            stepY = dir.field_1351 > 0 ? 1 : -1;
            stepZ = dir.field_1350 > 0 ? 1 : -1;
            // Ray distance between successive boundaries on this axis. With an x component of 0.5
            // it is 2.
            deltaX = dir.field_1352 == 0 ? 0 : Math.abs(1 / dir.field_1352);
            deltaY = dir.field_1351 == 0 ? 0 : Math.abs(1 / dir.field_1351);
            deltaZ = dir.field_1350 == 0 ? 0 : Math.abs(1 / dir.field_1350);
            // Distance to the first boundary. From x 3.25 moving toward +x with delta 2, this is
            // (4 - 3.25) * 2 = 1.5. t is a distance only for unit directions, which every caller
            // passes.
            nextX = dir.field_1352 == 0 ? Double.MAX_VALUE : ((dir.field_1352 > 0 ? x + 1 - from.field_1352 : from.field_1352 - x) * deltaX);
            nextY = dir.field_1351 == 0 ? Double.MAX_VALUE : ((dir.field_1351 > 0 ? y + 1 - from.field_1351 : from.field_1351 - y) * deltaY);
            nextZ = dir.field_1350 == 0 ? Double.MAX_VALUE : ((dir.field_1350 > 0 ? z + 1 - from.field_1350 : from.field_1350 - z) * deltaZ);
        }

        void next() {
            // Only one axis moves per call. On ties z steps before y, and y before x, so crossing
            // a corner exactly takes more than one step.
            if (nextX < nextY && nextX < nextZ) {
                x += stepX;
                t = nextX;
                nextX += deltaX;
            } else if (nextY < nextZ) {
                y += stepY;
                t = nextY;
                nextY += deltaY;
            } else {
                z += stepZ;
                t = nextZ;
                nextZ += deltaZ;
            }
        }

        /**
         * Whether this block stops the ray: air never does, any fluid does, a block without
         * collision only when it is opaque, and any other block when the ray hits its collision shape.
         */
        boolean stops(class_1937 world, class_2338 pos, class_2680 state) {
            if (state.method_26215()) return false;
            if (!state.method_26227().method_15769()) return true;
            class_265 shape = state.method_26220(world, pos);
            if (shape.method_1110()) return state.method_26225();
            // The shape from class_259.method_1077() always counts as hit, without the segment
            // test.
            if (shape == class_259.method_1077()) return true;
            // Otherwise the ray stops only if the segment from the eye to past the ray's end meets
            // the shape at this position.
            return shape.method_1092(from, to, pos) != null;
        }
    }
}
