/*
 * Runs a one-off underground event: it picks a wall off a cave floor near a player who is
 * underground, plays a timed series of knock, break and step sounds as if a passage were being dug
 * towards them, and then carves a two-block-high passage out of their sight. Each call to tick
 * advances one of three phases, chosen by whether mouth is null and whether stoppedAt is still
 * negative. find and tunnelFits choose the spot, and plan fills the knock list that the sound
 * phase drains. Setting mouth back to null ends the event, and the shared diggingDone flag keeps a
 * new one from starting once enough sounds have been heard.
 */
package com.valneza.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5819;

/**
 * Something digs a short horizontal passage off a cave near an underground player. The knocks and breaking sounds come
 * first; once enough of them have been heard and the sounds have stopped, the tunnel is opened where the player is not
 * looking.
 */
public final class Digging {

    private static final int FLAGS = 50;

    /** How far off the mouth may be, and how long the tunnel. */
    private static final int NEAR = 6, FAR = 13, SHORTEST = 10, LONGEST = 20, REACH = 26;
    /** The sounds stop when the player comes this much closer, gets this near, or goes this far. */
    private static final double APPROACH = 3.0, CLOSE = 5.0, GONE = 40.0;

    /** Ticks after the sounds stop before the mouth is breached. */
    private static final int TUNNEL_AFTER = 160;
    /**
     * Ticks after the sounds stop before the breach is abandoned, for example when the player
     * keeps watching the mouth the whole time.
     */
    private static final int GIVE_UP = 3600;

    private static final float HIT_VOLUME = 1.8f, BREAK_VOLUME = 2.0f, STEP_VOLUME = 0.8f;

    /**
     * One scheduled sound, played when the tick counter t reaches at.
     */
    private record Knock(int at, class_2338 where, class_3414 sound, float volume, float pitch) {}

    private final HorrorState state;
    private final Pace pace;

    /**
     * Null means no event is running; otherwise this is the first wall block of the passage, into
     * is its direction and length is the number of steps that are cleared.
     */
    private class_2338 mouth;
    private class_2350 into;
    private int length;

    private final List<Knock> knocks = new ArrayList<>();
    private int t;
    private double startDistance;
    /**
     * stoppedAt is the value of t when the sounds stopped, or -1 while they still play;
     * heardEnough is the list position of the first break sound, and hearing that many sounds sets
     * diggingDone.
     */
    private int stoppedAt = -1, heard, heardEnough;

    public Digging(HorrorState state, Pace pace) {
        this.state = state;
        this.pace = pace;
    }

    public void tick(class_3218 world, class_3222 player, int gt) {
        if (mouth == null) {
            // A new event is tried only on every 40th game tick, and only while diggingDone is
            // false, pace is not quiet and the player is underground.
            if (state.diggingDone || gt % 40 != 0 || pace.quiet() || !underground(world, player)) return;
            if (!find(world, player)) return;

            // This runs only after find has set mouth, into and length, which plan and distance
            // both read.
            pace.happened(world.method_8409());
            plan(world);
            t = 0;
            stoppedAt = -1;
            heard = 0;
            // Baseline for APPROACH: a player who starts 12 blocks away stops the sounds on
            // reaching 9.
            startDistance = distance(player);
            Probe.note(() -> "digging at " + mouth.method_23854() + " " + into.method_15434() + " " + length
                    + " long, " + Math.round(startDistance) + " away, " + knocks.size() + " sounds");
            return;
        }

        t++;
        double distance = distance(player);

        if (stoppedAt < 0) {
            // The checks run in order, so coming near wins over leaving, and an empty list means
            // every sound was played.
            String why = startDistance - distance >= APPROACH || distance < CLOSE ? "came near"
                    : distance > GONE || !underground(world, player) ? "left" : knocks.isEmpty() ? "done" : null;
            if (why != null) {
                knocks.clear();
                // If enough was heard, the breach phase follows; if not, the event is dropped and,
                // with the flag still false, can start again later.
                if (state.diggingDone) {
                    stoppedAt = t;
                    Probe.note(() -> "digging stops, " + why);
                } else {
                    mouth = null;
                    Probe.note(() -> "digging stops, " + why + ", before it was heard: another time");
                }
                return;
            }

            // plan appends knocks with rising at values, so only the head of the list needs
            // checking.
            while (!knocks.isEmpty() && knocks.get(0).at <= t) {
                Knock knock = knocks.remove(0);
                class_243 at = class_243.method_24953(knock.where);
                world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, knock.sound,
                        class_3419.field_15245, knock.volume, knock.pitch);
                // The test is for equality, so the flag is set once. With two hits before the
                // first break, the third sound sets it.
                if (++heard == heardEnough) {
                    state.diggingDone = true;
                    state.method_80();
                }
            }
            return;
        }

        // Once GIVE_UP ticks have passed since the stop, the event ends without a passage.
        if (t > stoppedAt + GIVE_UP) {
            mouth = null;
            Probe.note(() -> "digging: no tunnel");
            return;
        }
        // After a wait of TUNNEL_AFTER ticks, the breach is tried only on every 10th game tick.
        if (t < stoppedAt + TUNNEL_AFTER || gt % 10 != 0) return;

        // Breach only where the player is not looking.
        class_243 face = class_243.method_24953(mouth.method_10084())
                .method_1031(-into.method_10148() * 0.5, 0, -into.method_10165() * 0.5);
        // The breach waits only while the point is within 80 degrees of the player's view and the
        // line to it is clear, so a blocked view also lets it go ahead.
        if (Sight.angleTo(player, face) < 80 && Sight.clearLine(world, player.method_33571(), face)) return;
        // It also waits while the player's box, grown by one block, overlaps the two-block mouth
        // column.
        if (player.method_5829().method_1014(1).method_994(new class_238(mouth).method_1012(0, 1, 0))) return;

        if (!Chunks.areaReady(world, mouth.method_10263(), mouth.method_10260(), 22)) return;

        // The rock is checked again because it may have changed during the sounds; if it no longer
        // fits, the event still ends.
        boolean dug = tunnelFits(world, mouth, into, length);
        if (dug) {
            // Steps 0 to length-1 are cleared at both heights; the rock at step length is left as
            // the end wall.
            for (int s = 0; s < length; s++) {
                class_2338 pos = mouth.method_10079(into, s);
                world.method_8652(pos, class_2246.field_10124.method_9564(), FLAGS);
                world.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), FLAGS);
            }
        }
        Probe.note(() -> dug ? "tunnel dug" : "digging: the rock changed, no tunnel");
        mouth = null;
    }

    private double distance(class_3222 player) {
        return player.method_19538().method_1022(class_243.method_24953(mouth));
    }

    /**
     * Underground means the head's chunk is ready, its block has zero light of the checked type,
     * and the heightmap is more than 8 above it; for a head at y=40 a height of 49 qualifies.
     */
    private static boolean underground(class_3218 world, class_3222 player) {
        class_2338 head = class_2338.method_49638(player.method_33571());
        if (!Chunks.isReady(world, head.method_10263() >> 4, head.method_10260() >> 4)) return false;
        return world.method_8314(class_1944.field_9284, head) == 0
                && world.method_8624(class_2902.class_2903.field_13203, head.method_10263(), head.method_10260())
                > head.method_10264() + 8;
    }

    /**
     * Tries four directions starting from a random one, with three random sideways shifts of -4 to
     * 4 for each, and walks NEAR to FAR blocks out. A break abandons that shift; a continue tries
     * the next distance.
     */
    private boolean find(class_3218 world, class_3222 player) {
        class_5819 random = world.method_8409();
        class_2338 feet = player.method_24515();
        // When the whole area is ready, the per-column readiness checks are skipped.
        boolean allReady = Chunks.areaReady(world, feet.method_10263(), feet.method_10260(), 39);
        class_2350[] ways = {class_2350.field_11043, class_2350.field_11034, class_2350.field_11035,
                class_2350.field_11039};
        int first = random.method_43048(4);

        for (int w = 0; w < 4; w++) {
            class_2350 way = ways[(first + w) % 4];
            for (int tries = 0; tries < 3; tries++) {
                class_2338 base = feet.method_10079(way.method_10170(), random.method_43048(9) - 4);
                for (int k = NEAR; k <= FAR; k++) {
                    class_2338 column = base.method_10079(way, k);
                    if (!allReady && !Chunks.areaReady(world, column.method_10263(), column.method_10260(), 22)) break;
                    class_2338 front = caveFloor(world, column);
                    if (front == null) continue;
                    class_2338 wall = front.method_10093(way);
                    if (!diggable(world, wall) || !diggable(world, wall.method_10084())) continue;
                    int room = REACH - k;
                    if (room < SHORTEST) break;
                    // At k=8, room is 18, so the length is 10 plus 0 to 10, capped at 18.
                    int length = Math.min(SHORTEST + random.method_43048(LONGEST - SHORTEST + 1), room);
                    if (!tunnelFits(world, wall, way, length)) break;
                    mouth = wall;
                    into = way;
                    this.length = length;
                    return true;
                }
            }
        }
        return false;
    }

    /** A spot with two blocks of air over solid ground, at or near the column's height. */
    private static class_2338 caveFloor(class_3218 world, class_2338 column) {
        // Heights are tried nearest first, so the column's own level is preferred.
        for (int dy : new int[]{0, -1, 1, -2, 2}) {
            class_2338 pos = column.method_10086(dy);
            if (world.method_8320(pos).method_26215() && world.method_8320(pos.method_10084()).method_26215()
                    && world.method_8320(pos.method_10074()).method_26216(world, pos.method_10074())) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Step 0 needs only two diggable blocks. Steps 1 to length-1 also need a rock floor, a roof
     * that will not fall, and rock on both sides at both heights. Step length must be rock at both
     * heights. The mouth also needs a roof.
     */
    private static boolean tunnelFits(class_3218 world, class_2338 mouth, class_2350 into, int length) {
        class_2350 left = into.method_10160();
        for (int s = 0; s <= length; s++) {
            class_2338 feet = mouth.method_10079(into, s);
            if (s == length) {
                if (!rock(world, feet) || !rock(world, feet.method_10084())) return false;
                continue;
            }
            if (!diggable(world, feet) || !diggable(world, feet.method_10084())) return false;
            if (s == 0) continue;

            if (!rock(world, feet.method_10074())
                    || !roof(world, feet.method_10086(2))
                    || !rock(world, feet.method_10093(left)) || !rock(world, feet.method_10093(left.method_10153()))
                    || !rock(world, feet.method_10084().method_10093(left))
                    || !rock(world, feet.method_10084().method_10093(left.method_10153()))) {
                return false;
            }
        }
        return roof(world, mouth.method_10086(2));
    }

    private static boolean diggable(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // The block must match the tag, the specific block or an ore tag, and method_8321 must
        // return null for that spot.
        return (state.method_26164(class_3481.field_25806) || state.method_27852(class_2246.field_10566) || isOre(state))
                && world.method_8321(pos) == null;
    }

    private static boolean isOre(class_2680 state) {
        return state.method_26164(class_3481.field_29193) || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_29195) || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28990) || state.method_26164(class_3481.field_28991)
                || state.method_26164(class_3481.field_28989) || state.method_26164(class_3481.field_29194);
    }

    /** Solid and holding no fluid. */
    private static boolean rock(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26216(world, pos) && state.method_26227().method_15769();
    }

    /** Rock that will not fall into the passage. */
    private static boolean roof(class_3218 world, class_2338 pos) {
        return rock(world, pos) && !(world.method_8320(pos).method_26204() instanceof class_2346);
    }

    /**
     * Schedules sounds from step length-1 back to step 1, leaving the mouth for the breach. For
     * each step it schedules the upper block and then the lower: 2 or 3 hits 4 ticks apart, a
     * break sound, then 5 to 9 ticks. A step sound follows, with 4 to 9 ticks on each side of it.
     */
    private void plan(class_3218 world) {
        class_5819 random = world.method_8409();
        knocks.clear();
        heardEnough = 0;

        // t is 1 on the first tick after the start, so the first hit plays at once.
        int at = 1;
        int sincePause = 0;
        int nextPause = 3 + random.method_43048(4);

        // The end is dug first, so the knocks travel toward the player.
        for (int s = length - 1; s >= 1; s--) {
            class_2338 feet = mouth.method_10079(into, s);
            for (class_2338 block : new class_2338[]{feet.method_10084(), feet}) {
                class_2498 group = world.method_8320(block).method_26231();
                int hits = 2 + random.method_43048(2);
                for (int h = 0; h < hits; h++) {
                    knocks.add(new Knock(at, block, group.method_10596(), HIT_VOLUME, group.method_10599() * 0.5f));
                    at += 4;
                }
                knocks.add(new Knock(at, block, group.method_10595(), BREAK_VOLUME, group.method_10599() * 0.8f));
                // Recorded only for the first break sound: with three hits it is 4.
                if (heardEnough == 0) heardEnough = knocks.size();
                at += 5 + random.method_43048(5);
            }

            class_2498 ground = world.method_8320(feet.method_10074()).method_26231();
            at += 4 + random.method_43048(6);
            knocks.add(new Knock(at, feet, ground.method_10594(), STEP_VOLUME, ground.method_10599()));
            at += 4 + random.method_43048(6);

            // Every 3 to 6 steps, an extra pause of 40 to 99 ticks is added.
            if (++sincePause >= nextPause) {
                at += 40 + random.method_43048(60);
                sincePause = 0;
                nextPause = 3 + random.method_43048(4);
            }
        }
    }
}
