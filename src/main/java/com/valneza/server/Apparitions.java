/*
 * Places three kinds of short-lived scripted mobs near a player and drives them until they slip
 * away: a villager seen through a window, a shadow, and a copy of the player. Each trySpawn method
 * searches for a spot that fits its kind, creates the entity and hands it to track, which adds an
 * Apparition record to the shared active list. tick must run regularly; it moves each record
 * through WATCH, FLEE and VANISH and removes the mob once its per-kind step returns false. Fleeing
 * mobs follow paths planned by pathAway, escapePath and hide, and follow steers along them with
 * lookahead, braking and swimming helpers.
 */
package com.valneza.server;

import com.valneza.entity.ModEntities;
import com.valneza.entity.WatcherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_11;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1324;
import net.minecraft.class_1408;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2389;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2506;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5134;
import net.minecraft.class_5532;
import net.minecraft.class_5819;

public final class Apparitions {

    /**
     * Each trySpawn method checks its own kind with has first, so at most one mob of each kind is
     * tracked at a time.
     */
    public enum Kind { WINDOW_VILLAGER, SHADOW, DOUBLE }

    /**
     * Villager and shadow go from WATCH to FLEE once noticed; the double goes from WATCH straight
     * to VANISH.
     */
    private enum Phase { WATCH, FLEE, VANISH }

    /**
     * Mutable per-mob record advanced by tick. age counts ticks since tracking began and is never
     * reset; phaseAge is reset to 0 on each phase change; every other tick count below is compared
     * against phaseAge.
     */
    private static final class Apparition {
        final class_1308 mob;
        final class_3222 player;
        final Kind kind;
        Phase phase = Phase.WATCH;
        int age;
        int phaseAge;
        /**
         * Either 1 or -1, picked at random in startFleeing; it flips when the villager has to take
         * its second direction.
         */
        int side;
        class_11 path;
        double speed;
        class_243 lastPos;
        /**
         * planPos and planAge let runOrHide spot a fresh path on which the mob has not moved at
         * all.
         */
        class_243 planPos;               // where we stood when we picked the path
        int planAge;                     // when we picked it
        /**
         * stuckTicks counts ticks spent within 0.5 blocks of lastPos; stuckTimes counts jams, and
         * after two of them the shadow no longer tries to run.
         */
        int stuckTicks, stuckTimes;
        /**
         * Grid positions taken from jammed paths; crosses rejects later routes through any of
         * them, so a jam is not repeated.
         */
        final Set<class_2338> blocked = new HashSet<>();
        /**
         * Consecutive ticks in which the mob was both allowed to go and unseen; any other tick
         * resets it to 0.
         */
        int unseenTicks;
        /**
         * Set while heading for cover or standing still after planning failed; it makes FLEE
         * leaving allowed at any distance and changes both the throttle in follow and the order in
         * runOrHide.
         */
        boolean hiding;
        /**
         * Both are phaseAge thresholds and start at 0, so the first FLEE tick may plan at once.
         */
        int repathAt, runAt;

        Apparition(class_1308 mob, class_3222 player, Kind kind) {
            this.mob = mob;
            this.player = player;
            this.kind = kind;
        }
    }

    private final List<Apparition> active = new ArrayList<>();
    /**
     * Used only to mark the window villager as done and to call method_80 on it.
     */
    private final HorrorState state;

    public Apparitions(HorrorState state) {
        this.state = state;
    }

    /**
     * Compares by reference, so only the exact tracked mob instance matches.
     */
    public boolean isTracked(class_1308 mob) {
        for (Apparition a : active) if (a.mob == mob) return true;
        return false;
    }

    public boolean has(Kind kind) {
        for (Apparition a : active) if (a.kind == kind) return true;
        return false;
    }

    /**
     * Unlike remove, calls method_31472 on each mob without checking method_31481 first.
     */
    public void clear() {
        for (Apparition a : active) {
            EntityControl.clear(a.mob);
            a.mob.method_31472();
        }
        active.clear();
    }

    /**
     * age and phaseAge go up before any check, so a phase entered with phaseAge 0 is first ticked
     * with phaseAge 1.
     */
    public void tick() {
        Iterator<Apparition> it = active.iterator();
        while (it.hasNext()) {
            Apparition a = it.next();
            a.age++;
            a.phaseAge++;
            // Ends the record when either side reports method_31481 or when mob and player no
            // longer share the same method_37908 value; the mob step is skipped in that case.
            if (a.mob.method_31481() || a.player.method_31481() || a.mob.method_37908() != a.player.method_37908()) {
                remove(a);
                it.remove();
                continue;
            }
            // A false result from the per-kind step is the normal way for an apparition to end.
            if (!tick(a)) {
                remove(a);
                it.remove();
            }
        }
    }

    /**
     * Releases EntityControl before method_31472, and skips method_31472 when the mob already
     * reports method_31481.
     */
    private void remove(Apparition a) {
        EntityControl.clear(a.mob);
        if (!a.mob.method_31481()) a.mob.method_31472();
    }

    // The double is noticed within a narrower view cone and lingers briefly before vanishing.
    private static final double DOUBLE_NOTICE_ANGLE = 22.0;
    /**
     * VANISH returns true while phaseAge is below this, so after the noticing tick the double
     * stays for phaseAge 1 to 19 and goes at 20.
     */
    private static final int DOUBLE_HOLD = 20;
    /**
     * Compared in trySpawnDouble with method_22339 at the block above the chosen standing block.
     */
    private static final int DOUBLE_MIN_LIGHT = 9;

    /**
     * Radius in blocks of the COVER_OFFSETS disc searched by hide.
     */
    private static final int COVER_REACH = 10;
    /**
     * Cap on how many covered spots hide collects for each of its two groups.
     */
    private static final int COVER_SPOTS = 16;
    /**
     * Columns whose centre lies within 6 flat blocks of the player are never considered as cover.
     */
    private static final double COVER_CLEARANCE = 6.0;
    // Minimum passing-by distance, capped at "no closer than now" so a close contact
    // cannot make every route fail.
    private static final double COVER_PASS = 3.0;
    /**
     * Passed to Sight.covered as its margin for each candidate spot.
     */
    private static final double COVER_MARGIN = 0.3;

    /**
     * Multipliers applied to the move speed in follow; the shadow runs at about twice the
     * villager's rate.
     */
    private static final double SHADOW_RUN = 1.84;
    private static final double VILLAGER_RUN = 0.87;

    /**
     * In aheadOnPath this is a 4-block budget of flat distance; in follow it is compared with a
     * squared distance, so corners are only cut within 2 blocks of a node.
     */
    private static final double LOOK_AHEAD = 4.0;
    /**
     * Tried in order: straight away first, then alternating sides at growing angles.
     */
    private static final float[] ESCAPE_TURNS = {0f, 0.6f, -0.6f, 1.2f, -1.2f};

    /**
     * Eight unseen ticks in a row end a fleeing apparition.
     */
    private static final int GONE_AFTER = 8;

    private boolean tick(Apparition a) {
        class_1308 mob = a.mob;
        class_3222 player = a.player;
        // Distance between mob and player, used both for the far-enough tests and for the
        // villager's WATCH timeout.
        double dist = mob.method_5739(player);

        switch (a.phase) {
            case WATCH -> {
                // Keeps the mob turned towards the player's eyes while it waits to be noticed.
                Sight.face(mob, player.method_33571());
                // The double uses its own narrower angle, so it has to be looked at more directly
                // before it reacts.
                if (Sight.noticed(player, mob, a.kind == Kind.DOUBLE ? DOUBLE_NOTICE_ANGLE : Sight.NOTICE_ANGLE)) {
                    if (a.kind == Kind.DOUBLE) {
                        a.phase = Phase.VANISH;
                    } else {
                        if (a.kind == Kind.WINDOW_VILLAGER) {
                            // Once only.
                            state.villagerDone = true;
                            state.method_80();
                        }
                        startFleeing(a);
                    }
                    // Set after startFleeing, so the first FLEE or VANISH tick sees phaseAge 1.
                    a.phaseAge = 0;
                    return true;
                }
                // Left alone too long they disappear once nobody is looking.
                boolean tooLong = switch (a.kind) {
                    // Ages are in ticks: 30 * 60 is 1800 and 40 * 60 is 2400. The villager also
                    // times out as soon as it is more than 24 blocks away.
                    case WINDOW_VILLAGER -> dist > 24 || a.age > 30 * 60;
                    case SHADOW -> a.age > 30 * 60;
                    case DOUBLE -> a.age > 40 * 60;
                };
                // A timed-out mob stays while it is still seen, and ends on the first tick after
                // that on which Sight.unseen is true.
                return !tooLong || !Sight.unseen(player, mob);
            }

            case FLEE -> {
                // Every third FLEE tick the villager plays a sound taken from the block state
                // under its feet, at volume 0.9 and with pitch 1.15 plus a random part scaled by
                // 0.2.
                if (a.kind == Kind.WINDOW_VILLAGER && a.phaseAge % 3 == 0) {
                    class_2680 below = mob.method_37908().method_8320(mob.method_24515().method_10074());
                    mob.method_37908().method_43128(null, mob.method_23317(), mob.method_23318(), mob.method_23321(),
                            below.method_26231().method_10594(), class_3419.field_15254, 0.9F, 1.15F + mob.method_59922().method_43057() * 0.2F);
                }
                // mayGo lets the mob end once it is beyond 40 blocks for the shadow or 14 for the
                // villager, after 400 flee ticks, or at once while hiding; unseenTicks then has to
                // reach GONE_AFTER.
                double farEnough = a.kind == Kind.SHADOW ? 40.0 : 14.0;
                boolean mayGo = dist > farEnough || a.phaseAge > 400 || a.hiding;
                a.unseenTicks = mayGo && Sight.unseen(player, mob) ? a.unseenTicks + 1 : 0;
                if (a.unseenTicks >= GONE_AFTER) return false;
                // The shadow plans on its own and passes whether it is already far enough away.
                if (a.kind == Kind.SHADOW) return runOrHide(a, dist > farEnough);
                // Keep following a working path; otherwise try a new one once the delay is over.
                if (a.path != null && !a.path.method_46() && !stuck(a) && !fellOff(a)
                        || a.phaseAge >= a.repathAt && pathAway(a)) {
                    // The condition above keeps a path while it is unfinished, not stuck and not
                    // fallen off, and only then asks stuck, which updates lastPos as it goes.
                    // Otherwise, once repathAt is reached, it asks pathAway for a new route.
                    run(a);
                    return true;
                }
                // Only a failed planning attempt pushes the next one 10 ticks ahead; a path that
                // merely ended before repathAt keeps the old threshold.
                if (a.phaseAge >= a.repathAt) a.repathAt = a.phaseAge + 10;
                // With no route the villager stands and watches, and counts as hiding, so being
                // unseen is enough for it to end.
                a.path = null;
                a.hiding = true;
                Sight.face(mob, player.method_33571());
                return true;
            }

            case VANISH -> {
                Sight.face(mob, player.method_33571());
                // Ends the double once DOUBLE_HOLD ticks have passed since it was noticed.
                return a.phaseAge < DOUBLE_HOLD;
            }
        }
        return true;
    }

    /** Shadow flight: re-plans when the route ends or jams, running away or hiding behind cover. */
    private boolean runOrHide(Apparition a, boolean far) {
        // Always returns true; a shadow ends only through the unseen count in tick.
        class_1308 mob = a.mob;
        boolean onWay = a.path != null;
        // Replans when the current route has ended, jammed or been fallen off, or, with no route,
        // once repathAt is reached; otherwise it keeps following or keeps standing.
        if (onWay ? (a.path.method_46() || stuck(a) || fellOff(a)) : a.phaseAge >= a.repathAt) {
            // An early return here keeps the old path, so the replan is tried again next tick.
            if (!mob.method_24828() && !mob.method_52535()) return true; // in the air, let it land
            // Arrived at a hiding spot and still settling or already out of sight.
            if (onWay && a.hiding && a.path.method_46()
                    && (a.unseenTicks > 0 || mob.method_18798().method_37268() > 0.0025)) return true;
            // Hasn't moved at all since the path was planned: treat it as stuck.
            if (onWay && !a.path.method_46() && a.planPos != null
                    && a.phaseAge - a.planAge <= 5
                    && flatDistanceSq(mob.method_19538(), a.planPos) < 0.01)
                a.stuckTicks = 16;
            // stuckTicks above 15 comes either from stuck or from the no-movement check above; an
            // unfinished route's recorded position goes into blocked so that replanning avoids it.
            if (onWay && a.stuckTicks > 15) {
                a.stuckTimes++;
                if (!a.path.method_46()) a.blocked.add(a.path.method_31032());
            }
            // Running is allowed only before the second jam, and outside a route only once runAt
            // has passed.
            boolean mayRun = a.stuckTimes < 2 && (onWay || a.phaseAge >= a.runAt);
            // Close by it tries running first; far away or already hiding it tries cover first.
            boolean runFirst = mayRun && !a.hiding && !far;
            // With runFirst it tries to run away and then to hide; otherwise it tries to hide and
            // then, if running is allowed, to run. If every attempt fails it stands still as
            // hidden, waits 20 ticks before planning again and, if it could run, 60 ticks before
            // running again.
            if ((!runFirst || !pathAway(a)) && !hide(a) && (!mayRun || runFirst || !pathAway(a))) {
                a.path = null;
                a.hiding = true;
                a.stuckTicks = 0;
                a.repathAt = a.phaseAge + 20;
                if (mayRun) a.runAt = a.phaseAge + 60;
            }
        }
        // No route: stand and face the player while hidden.
        if (a.path == null) {
            Sight.face(mob, a.player.method_33571());
            return true;
        }
        run(a);
        return true;
    }

    private static void run(Apparition a) {
        class_1308 mob = a.mob;
        // follow returns null once the path is done, which makes swim skip turning.
        class_243 along = follow(a);
        if (mob.method_5799()) swim(mob, along);
        // Copies method_36454 into method_5847 each tick while following.
        mob.method_5847(mob.method_36454());
    }

    // Skips passed waypoints, steers at a point further along the path and sets the
    // move target with a throttle. Returns that point, or null once the path is done.
    private static class_243 follow(Apparition a) {
        // The skipping loop and the throttle both read the mob's current waypoint index on the
        // shared path object, so advancing it here also moves what fellOff checks.
        class_1308 mob = a.mob;
        class_11 path = a.path;
        class_243 pos = mob.method_19538();
        while (!path.method_46()) {
            class_243 node = path.method_49(mob);
            // On land the loop stops skipping at a node more than half a block above the feet, so
            // a step up is taken rather than cut.
            if (!mob.method_5799() && node.field_1351 - pos.field_1351 > 0.5) break;
            double toNode = flatDistanceSq(pos, node);
            // Within 0.6 blocks flat (0.36 squared) the node counts as reached.
            if (toNode < 0.36) { path.method_44(); continue; }
            // Cut the corner when already past the node towards the next one.
            int next = path.method_39() + 1;
            // Corners are only cut when a next node exists and this node is within 2 blocks flat
            // (squared distance below 4).
            if (next >= path.method_38() || !(toNode < LOOK_AHEAD)) break;
            class_243 after = path.method_47(mob, next);
            // A positive dot product of mob-minus-node and next-minus-node means the mob is
            // already beyond the node towards the next one. Example: node (0,0), next (3,0), mob
            // at (1,0.5) gives 1*3 + 0.5*0 = 3, so the node is skipped.
            if (!((pos.field_1352 - node.field_1352) * (after.field_1352 - node.field_1352)
                    + (pos.field_1350 - node.field_1350) * (after.field_1350 - node.field_1350) > 0)) break;
            path.method_44();
        }
        if (path.method_46()) return null;
        class_243 aim = aheadOnPath(mob, path);
        // True when the steering point is the final node, within a squared distance of 1e-6.
        boolean end = aim.method_1025(path.method_47(mob, path.method_38() - 1)) < 1e-6;
        // Heading for a hiding spot it eases in with landing; otherwise brake decides whether to
        // coast before a turn.
        double push = a.hiding && end ? landing(mob, aim, a.speed) : brake(mob, path, aim);
        // A throttle of 0 passes a speed of 0, so the mob coasts on its current momentum.
        mob.method_5962().method_6239(aim.field_1352, aim.field_1351, aim.field_1350, a.speed * push);
        return aim;
    }

    // Throttle for stopping on a hiding spot without overshooting it.
    private static double landing(class_1308 mob, class_243 spot, double run) {
        // push is the flat distance still to go times 0.454, minus the current speed.
        double speed = Math.sqrt(mob.method_18798().method_37268());
        double push = Math.sqrt(flatDistanceSq(mob.method_19538(), spot)) * 0.454 - speed;
        if (push <= 0) return 0;
        double full = class_3532.method_33723(mob.method_45325(class_5134.field_23719) * run);
        // Example: 2 blocks away at speed 0.3 gives push 0.908 - 0.3 = 0.608; if full is 1.0 the
        // throttle is sqrt(0.608), about 0.78, so it eases off as the spot nears.
        return push >= full ? 1 : Math.sqrt(push / full);
    }

    // Stops pushing before a sharp turn when moving fast enough to slide past it.
    private static double brake(class_1308 mob, class_11 path, class_243 aim) {
        class_243 v = mob.method_18798();
        double speed = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        // Below 0.4 blocks per tick of flat speed it always pushes.
        if (speed < 0.4) return 1;
        // Finds the node that the steering point sits on; an interpolated point matches no node, i
        // reaches the end and the check below returns full push.
        int i = path.method_39();
        while (i < path.method_38() && path.method_47(mob, i).method_1025(aim) > 1e-6) i++;
        if (i + 1 >= path.method_38()) return 1;
        class_243 node = path.method_47(mob, i), next = path.method_47(mob, i + 1);
        double dx = next.field_1352 - node.field_1352, dz = next.field_1350 - node.field_1350;
        double length = Math.sqrt(dx * dx + dz * dz);
        // A velocity whose direction has a cosine above 0.6 with the next segment (a turn under
        // about 53 degrees) keeps full push.
        if (length < 1e-3 || ((v.field_1352 * dx + v.field_1350 * dz) / (speed * length)) > 0.6) return 1;
        // Example: at speed 0.6, slide is max(1.02, 1.32 - 0.6) = 1.02, so it pushes while more
        // than 1.02 blocks from the turn and coasts inside it.
        double slide = Math.max(speed * 1.2 + 0.3, speed / 0.454 - 0.6);
        return Math.sqrt(flatDistanceSq(mob.method_19538(), aim)) > slide ? 1 : 0;
    }

    /**
     * Walks later nodes with the LOOK_AHEAD budget less the distance to the current node, stopping
     * at a node more than half a block above or below the current node or where clearWay fails.
     * The last step is cut short along its segment. Example: current node 1 block away, nodes 2
     * apart: the next node is taken (1 left), then the point halfway along the following segment.
     */
    private static class_243 aheadOnPath(class_1308 mob, class_11 path) {
        class_243 from = mob.method_19538();
        class_243 node = path.method_49(mob);
        class_243 aim = node, last = node;
        double left = LOOK_AHEAD - Math.sqrt(flatDistanceSq(from, node));
        for (int i = path.method_39() + 1; i < path.method_38() && left > 0; i++) {
            class_243 next = path.method_47(mob, i);
            if (Math.abs(next.field_1351 - node.field_1351) > 0.5) break;
            double step = Math.sqrt(flatDistanceSq(last, next));
            class_243 candidate = step > left ? last.method_1019(next.method_1020(last).method_1021(left / step)) : next;
            if (!clearWay(mob, from, candidate)) break;
            aim = candidate; left -= step; last = next;
        }
        return aim;
    }

    // Whether the body can walk straight from one point to the other: both sides and
    // the head are free and there is ground or water all along.
    private static boolean clearWay(class_1308 mob, class_243 from, class_243 to) {
        // Uses the destination's height at both ends, so all rays run level.
        class_1937 world = mob.method_37908();
        class_243 flat = new class_243(to.field_1352 - from.field_1352, 0, to.field_1350 - from.field_1350);
        double length = flat.method_1033();
        if (length < 1e-3) return true;
        // A horizontal vector at right angles to the move, scaled to half the mob's width, gives
        // the left and right edge rays at 0.5 blocks up.
        class_243 side = new class_243(-flat.field_1350, 0, flat.field_1352)
                .method_1021(mob.method_17681() * 0.5 / length);
        class_243 start = new class_243(from.field_1352, to.field_1351, from.field_1350);
        if (blocked(mob, start.method_1031(0, 0.5, 0).method_1019(side), to.method_1031(0, 0.5, 0).method_1019(side))) return false;
        if (blocked(mob, start.method_1031(0, 0.5, 0).method_1020(side), to.method_1031(0, 0.5, 0).method_1020(side))) return false;
        // A third ray runs along the centre at 0.2 below the mob's height.
        if (blocked(mob, start.method_1031(0, mob.method_17682() - 0.2, 0), to.method_1031(0, mob.method_17682() - 0.2, 0))) return false;
        // Samples every 0.5 blocks: a point fails when the block below has an empty shape from
        // method_1110 and neither that block nor the one above it holds fluid.
        for (double d = 0.5; d < length; d += 0.5) {
            class_243 p = start.method_1019(flat.method_1021(d / length));
            class_2338 below = class_2338.method_49637(p.field_1352, to.field_1351 - 0.5, p.field_1350);
            class_2338 feet = below.method_10084();
            if (world.method_8320(below).method_26220(world, below).method_1110()
                    && world.method_8316(feet).method_15769() && world.method_8316(below).method_15769()) return false;
        }
        return true;
    }

    private static boolean blocked(class_1308 mob, class_243 from, class_243 to) {
        // Any ray result other than field_1333 counts as blocked.
        return mob.method_37908().method_17742(new class_3959(from, to,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mob)).method_17783()
                != class_239.class_240.field_1333;
    }

    /** Landed well below the next waypoint. */
    private static boolean fellOff(Apparition a) {
        class_1308 mob = a.mob;
        // Must be on the ground out of water and more than 1.5 blocks below the current waypoint.
        return mob.method_24828() && !mob.method_5799()
                && mob.method_23318() < a.path.method_49(mob).field_1351 - 1.5;
    }

    /** Barely moved for more than 15 ticks. */
    private static boolean stuck(Apparition a) {
        class_243 pos = a.mob.method_19538();
        // Movement is measured from a fixed reference, not tick to tick: over 0.5 blocks (0.25
        // squared) from lastPos resets it, in 3D in water and flat on land. A null lastPos, as set
        // by pathAway and hide, always resets.
        if (a.lastPos == null || (a.mob.method_5799()
                ? a.lastPos.method_1025(pos) > 0.25 : flatDistanceSq(a.lastPos, pos) > 0.25)) {
            a.lastPos = pos;
            a.stuckTicks = 0;
            return false;
        }
        // Returns true from the 16th tick in a row without that much movement.
        return ++a.stuckTicks > 15;
    }

    // Keeps a puppet afloat and turns it towards its aim while swimming.
    private static void swim(class_1308 mob, class_243 aim) {
        // Triggers method_6233 on method_5993 when fluid height exceeds 1.0, or when field_5976
        // holds while off the ground.
        if (mob.method_5861(class_3486.field_15517) > 1.0
                || (mob.field_5976 && !mob.method_24828())) mob.method_5993().method_6233();
        // Turning is skipped on the ground, with no aim, or within 0.01 blocks of it.
        if (mob.method_24828() || aim == null) return;
        double dx = aim.field_1352 - mob.method_23317();
        double dz = aim.field_1350 - mob.method_23321();
        if (dx * dx + dz * dz < 1e-4) return;
        // atan2 in degrees minus 90 gives the yaw facing the aim; the change per call is clamped
        // to 90 degrees either way.
        float yaw = (float) class_3532.method_15349(dz, dx) * 57.29577951308232F - 90.0F;
        mob.method_36456(mob.method_36454()
                + class_3532.method_15363(class_3532.method_15393(yaw - mob.method_36454()), -90, 90));
    }

    /**
     * Squared horizontal distance; y is ignored.
     */
    private static double flatDistanceSq(class_243 a, class_243 b) {
        double dx = a.field_1352 - b.field_1352, dz = a.field_1350 - b.field_1350;
        return dx * dx + dz * dz;
    }

    /**
     * Hands the mob over to PUPPET control and picks a random side. The villager plans at once;
     * the shadow leaves planning to runOrHide on its first FLEE tick.
     */
    private void startFleeing(Apparition a) {
        a.phase = Phase.FLEE;
        EntityControl.set(a.mob, EntityControl.Mode.PUPPET);
        a.mob.method_5942().method_6354(true);
        a.mob.method_5942().method_6340();
        a.side = a.mob.method_59922().method_43056() ? 1 : -1;
        a.speed = a.kind == Kind.SHADOW ? SHADOW_RUN : VILLAGER_RUN;
        if (a.kind != Kind.SHADOW) pathAway(a);
    }

    /**
     * On success the route is stored in a.path and true is returned; on failure a.path is left as
     * it was.
     */
    private boolean pathAway(Apparition a) {
        class_1308 mob = a.mob;
        class_3222 player = a.player;
        class_243 from = player.method_19538();
        // Flat unit vector from the player to the mob, defaulting to +x when the two stand on the
        // same spot.
        class_243 away = mob.method_19538().method_1020(from).method_18805(1, 0, 1);
        if (away.method_1027() < 1e-4) away = new class_243(1, 0, 0);
        away = away.method_1029();
        // Clearing lastPos makes the next stuck call take a fresh reference.
        a.lastPos = null;
        a.stuckTicks = 0;
        if (a.kind == Kind.SHADOW) {
            // The shadow needs only 2 blocks of gain and a straightness of 0.4, may fall back to a
            // random target, and avoids blocked places.
            class_11 path = escapePath(mob, from, 2.0, 0.4, ESCAPE_TURNS, true, a.blocked);
            if (path == null) return false;
            a.path = path;
            a.planPos = mob.method_19538();
            a.planAge = a.phaseAge;
            return true;
        }
        // Off to its chosen side and a little away from the player, then the other side.
        class_243 sideways = new class_243(-away.field_1350 * a.side, 0, away.field_1352 * a.side);
        // Two targets: 16 blocks to the chosen side plus 3 away from the player, then the mirror
        // on the other side.
        List<class_243> directions = List.of(
                sideways.method_1021(16.0).method_1019(away.method_1021(3.0)),
                sideways.method_1021(-16.0).method_1019(away.method_1021(3.0)));
        for (int i = 0; i < directions.size(); i++) {
            class_243 target = mob.method_19538().method_1019(directions.get(i));
            int x = class_3532.method_15357(target.field_1352), z = class_3532.method_15357(target.field_1350);
            // Heightmap top when the chunk is ready, otherwise method_31607; a result more than 12
            // off the mob's own level falls back to its own block height.
            int y = Chunks.isReady(mob.method_37908(), x >> 4, z >> 4)
                    ? mob.method_37908().method_8624(class_2902.class_2903.field_13203, x, z)
                    : mob.method_37908().method_31607();
            if (Math.abs(y - mob.method_23318()) > 12) y = mob.method_31478();
            class_11 path = mob.method_5942().method_6352(x, y, z, 1);
            // A path needs more than one node to count as a route.
            if (path != null && path.method_38() > 1) {
                a.path = path;
                // Taking the second direction makes that side the remembered one.
                if (i == 1) a.side = -a.side;
                return true;
            }
        }
        if (mob instanceof class_1314 aware) {
            // Fallback for class_1314 mobs: a target from class_5532.method_31511 with 20, 7 and
            // the player's position.
            class_243 target = class_5532.method_31511(aware, 20, 7, from);
            if (target != null) {
                class_11 path = mob.method_5942().method_6352(target.field_1352, target.field_1351, target.field_1350, 1);
                if (path != null && path.method_38() > 1) {
                    a.path = path;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Spawn checks try only three directions and demand 10 blocks of gain with straightness 0.6;
     * the doorway spawn relaxes straightness to 0.45.
     */
    private static final float[] SPAWN_TURNS = {0f, 0.6f, -0.6f};
    private static final double SPAWN_GAIN = 10.0, SPAWN_STRAIGHTNESS = 0.6;
    private static final double ROOM_STRAIGHTNESS = 0.45;
    /**
     * Each direction target lies 28 blocks out from the mob.
     */
    private static final double ESCAPE_REACH = 28.0;
    private static final int ESCAPE_NODES = 256;

    // Finds a real route away from the player: a few directions fanned around
    // straight away, then optionally any random spot away from them.
    private static class_11 escapePath(class_1308 mob, class_243 from, double gain, double straightness,
                                       float[] turns, boolean anyWay, Set<class_2338> blocked) {
        // Flat distance to the player now; getsAway and keepsClear measure against it.
        double now = Math.sqrt(flatDistanceSq(mob.method_19538(), from));
        class_243 away = mob.method_19538().method_1020(from).method_18805(1, 0, 1);
        if (away.method_1027() < 1e-4) away = new class_243(1, 0, 0);
        away = away.method_1029();
        class_1408 nav = mob.method_5942();
        // The 256-node budget is divided by floor(16 times the field_23717 value) and passed to
        // method_23964; the finally block calls method_23965 on every exit, including early
        // returns.
        nav.method_23964((float) ESCAPE_NODES / class_3532.method_15357(mob.method_45325(class_5134.field_23717) * 16));
        try {
            // Returns the first direction whose path both gets away and avoids blocked places.
            for (float turn : turns) {
                class_243 target = mob.method_19538()
                        .method_1019(away.method_1024(turn).method_1021(ESCAPE_REACH));
                int x = class_3532.method_15357(target.field_1352), z = class_3532.method_15357(target.field_1350);
                int y = Chunks.isReady(mob.method_37908(), x >> 4, z >> 4)
                        ? mob.method_37908().method_8624(class_2902.class_2903.field_13203, x, z)
                        : mob.method_37908().method_31607();
                // Too far above or below: aim at its own level instead.
                if (Math.abs(y - mob.method_23318()) > 12) y = mob.method_31478();
                // One target position, searched with accuracy 1.
                class_11 path = nav.method_29934(Set.of(new class_2338(x, y, z)), 1);
                if (getsAway(path, from, now, gain, straightness) && !crosses(path, blocked)) return path;
            }
            // The random fallback is only tried when anyWay is set; both spawn checks pass false.
            if (anyWay && mob instanceof class_1314 aware) {
                class_243 target = class_5532.method_31511(aware, 20, 7, from);
                if (target != null) {
                    class_11 path = nav.method_6352(target.field_1352, target.field_1351, target.field_1350, 1);
                    if (getsAway(path, from, now, gain, straightness) && !crosses(path, blocked)) return path;
                }
            }
            return null;
        } finally {
            nav.method_23965();
        }
    }

    /**
     * Node 0, the start, is skipped, so standing on a blocked place does not by itself reject a
     * path.
     */
    private static boolean crosses(class_11 path, Set<class_2338> places) {
        if (places.isEmpty()) return false;
        for (int i = 1; i < path.method_38(); i++)
            if (places.contains(path.method_31031(i))) return true;
        return false;
    }

    // Ends at least `gain` further from the player than now and is not too roundabout.
    private static boolean getsAway(class_11 path, class_243 from, double now, double gain, double straightness) {
        // Rejects a null or one-node path and any path passing too close to the player.
        if (path == null || path.method_38() <= 1 || !keepsClear(path, from, now)) return false;
        // Gain is the end node's flat distance from the player minus the current distance.
        double away = Math.sqrt(flatDistanceSq(class_243.method_24955(path.method_45().method_22879()), from)) - now;
        if (away < gain) return false;
        double length = 0;
        for (int i = 1; i < path.method_38(); i++)
            length += Math.sqrt(path.method_31031(i - 1).method_10262(path.method_31031(i)));
        // Example: now 5 and end 17 give 12 gain; a 24-block path with straightness 0.4 needs 9.6
        // and passes, while a 35-block path needs 14 and fails.
        return away >= straightness * length;
    }

    private void track(class_1308 mob, class_3222 player, Kind kind, class_243 pos) {
        // Passes a supplier, so the text is only built if Probe uses it.
        Probe.note(() -> kind + " at " + class_2338.method_49638(pos).method_23854()
                + " dist " + Math.round(pos.method_1022(player.method_19538())));
        // Already facing the player when it appears.
        mob.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, Sight.yawTowards(pos, player.method_33571()), 0.0F);
        mob.method_5971();
        active.add(new Apparition(mob, player, kind));
        EntityControl.set(mob, EntityControl.Mode.FROZEN);
        Sight.face(mob, player.method_33571());
        // The mob enters the world last, after its record and control mode are in place.
        mob.method_37908().method_8649(mob);
    }

    /**
     * Sets base values on the three attributes when the mob has them: field_23719 to speed,
     * field_47761 and field_51578 to 1.0.
     */
    private static void makeFast(class_1308 mob, double speed) {
        class_1324 movement = mob.method_5996(class_5134.field_23719);
        if (movement != null) movement.method_6192(speed);
        class_1324 step = mob.method_5996(class_5134.field_47761);
        if (step != null) step.method_6192(1.0);
        class_1324 water = mob.method_5996(class_5134.field_51578);
        if (water != null) water.method_6192(1.0);
    }

    // Horizontal offsets within COVER_REACH, nearest first.
    private static final int[][] COVER_OFFSETS = coverOffsets();

    /**
     * 316 offsets: every nonzero point within radius 10. The sort is stable, so equal distances
     * keep their scan order.
     */
    private static int[][] coverOffsets() {
        List<int[]> all = new ArrayList<>();
        for (int dx = -COVER_REACH; dx <= COVER_REACH; dx++)
            for (int dz = -COVER_REACH; dz <= COVER_REACH; dz++)
                if ((dx != 0 || dz != 0) && dx * dx + dz * dz <= COVER_REACH * COVER_REACH)
                    all.add(new int[] {dx, dz});
        all.sort(Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1]));
        return all.toArray(new int[0][]);
    }

    /**
     * Plans a route to a nearby spot that Sight.covered hides from the player. On success it
     * stores the route and marks hiding; otherwise a.path is left as it was.
     */
    private boolean hide(Apparition a) {
        class_1308 mob = a.mob;
        class_3222 player = a.player;
        class_1937 world = mob.method_37908();
        class_2338 at = mob.method_24515();
        class_243 playerPos = player.method_19538();
        // Flat distance to the player now; it splits the candidates and bounds keepsClear.
        double now = Math.sqrt(flatDistanceSq(mob.method_19538(), playerPos));

        // Covered spots split into those not closer to the player than now (minus two) and the rest.
        Set<class_2338> away = new HashSet<>(), back = new HashSet<>();
        // Scans nearest first and stops once the away group is full; the back group just stops
        // growing at 16.
        for (int[] o : COVER_OFFSETS) {
            if (away.size() >= COVER_SPOTS) break;
            int x = at.method_10263() + o[0], z = at.method_10260() + o[1];
            double fx = x + 0.5 - playerPos.field_1352, fz = z + 0.5 - playerPos.field_1350;
            double fromPlayer = Math.sqrt(fx * fx + fz * fz);
            if (fromPlayer < COVER_CLEARANCE) continue;
            // Example: 10 blocks from the player now, a column 8.5 away goes to away and one 7
            // away goes to back.
            Set<class_2338> into = fromPlayer >= now - 2 ? away : back;
            if (into.size() >= COVER_SPOTS || !Chunks.isReady(world, x >> 4, z >> 4)) continue;
            // Searches up to 3 blocks from the mob's own height; the mob's current block is never
            // a spot.
            class_2338 spot = Sight.findStandable(world, x, at.method_10264(), z, 3);
            if (spot == null || spot.equals(at)) continue;
            // Cover is tested for the mob's full height with the 0.3 margin.
            if (Sight.covered(player, world, class_243.method_24955(spot), mob.method_17682(), COVER_MARGIN))
                into.add(spot);
        }
        // Spots away from the player first, then the rest.
        for (Set<class_2338> spots : List.of(away, back)) {
            // Each group is searched as one multi-target path; the first group with an acceptable
            // path wins.
            if (spots.isEmpty()) continue;
            class_11 path = coverPath(mob, spots);
            if (path == null) continue;
            // A route that passes near the player or through a jammed place is dropped in favour
            // of the next group.
            if (!keepsClear(path, player.method_19538(), now) || crosses(path, a.blocked)) continue;
            a.path = path;
            a.hiding = true;
            a.lastPos = null;
            a.stuckTicks = 0;
            a.planPos = mob.method_19538();
            a.planAge = a.phaseAge;
            return true;
        }
        return false;
    }

    private static class_11 coverPath(class_1308 mob, Set<class_2338> spots) {
        class_1408 nav = mob.method_5942();
        // Same node budget as escapePath, undone in the finally block.
        nav.method_23964(256.0F / class_3532.method_15357(mob.method_45325(class_5134.field_23717) * 16));
        try {
            // Accuracy 0: the path has to end on one of the spots.
            class_11 path = nav.method_29934(spots, 0);
            // Null results, results failing method_21655 and one-node paths all give null.
            if (path == null || !path.method_21655() || path.method_38() <= 1) return null;
            return path;
        } finally {
            nav.method_23965();
        }
    }

    // No path node comes closer to the player than COVER_PASS, or than now if that is less.
    private static boolean keepsClear(class_11 path, class_243 player, double now) {
        // Example: 2 blocks from the player now gives a pass distance of 2, so a close start does
        // not reject every route.
        double pass = Math.min(COVER_PASS, now);
        for (int i = 1; i < path.method_38(); i++)
            if (flatDistanceSq(class_243.method_24955(path.method_31031(i)), player) < pass * pass) return false;
        return true;
    }

    // ----- the window villager --------------------------------------------

    public boolean trySpawnWindowVillager(class_3218 world, class_3222 player) {
        // Also refuses when method_8311 is true at the player's eye block or when the area within
        // 11 blocks is not loaded.
        if (has(Kind.WINDOW_VILLAGER)) return false;
        class_2338 head = class_2338.method_49638(player.method_33571());
        if (world.method_8311(head)) return false;
        class_2338 origin = player.method_24515();
        if (!Chunks.areaReady(world, origin.method_10263(), origin.method_10260(), 11)) return false;
        class_5819 random = world.method_8409();
        List<class_2338> windows = new ArrayList<>();
        // Box from 8 blocks around and 2 below to 3 above the player; method_10062 stores copies,
        // since the iterated position object may be reused.
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-8, -2, -8), origin.method_10069(8, 3, 8)))
            if (isWindow(world.method_8320(pos))) windows.add(pos.method_10062());
        if (windows.isEmpty()) return false;
        // Shuffled with a seed from the world random, so the window order varies from call to
        // call.
        Collections.shuffle(windows, new Random(random.method_43055()));
        // The first pass only accepts spots no lower than one block under the window.
        for (int pass = 0; pass < 2; pass++) {
            // Pass 0 accepts only stands no lower than one block under the window; pass 1 accepts
            // any.
            for (class_2338 window : windows) {
                // Only sides facing away from the player, a positive dot product with the
                // player-to-window vector, are tried.
                for (class_2350 out : class_2350.class_2353.field_11062) {
                    class_243 away = class_243.method_24953(window).method_1020(player.method_19538());
                    if (out.method_10148() * away.field_1352 + out.method_10165() * away.field_1350 <= 0) continue;
                    class_2338 outside = window.method_10093(out);
                    class_2338 inside = window.method_10093(out.method_10153());
                    // Roofed on the inside, open sky somewhere just outside, nothing solid right outside.
                    if (openAbove(world, inside)) continue;
                    // Some open-sky column within 3 blocks outside is required, and the block
                    // right outside must have an empty collision shape.
                    if (!openAbove(world, outside) && !openAbove(world, window.method_10079(out, 2))
                            && !openAbove(world, window.method_10079(out, 3))) continue;
                    if (!world.method_8320(outside).method_26220(world, outside).method_1110()) continue;
                    // Columns 1 to 3 blocks out, searched 2 blocks around the height just below
                    // the window.
                    for (int k = 1; k <= 3; k++) {
                        class_2338 column = window.method_10079(out, k);
                        class_2338 stand = Sight.findStandable(world, column.method_10263(), window.method_10264() - 1,
                                column.method_10260(), 2);
                        if (stand == null || pass == 0 && stand.method_10264() < window.method_10264() - 1) continue;
                        class_243 spot = class_243.method_24955(stand);
                        // The spot must be at least 95 degrees off the player's view, and the
                        // player's eye must see a 1.6 or 1.85 head height through the window block
                        // itself.
                        if (Sight.angleTo(player, spot.method_1031(0, 1.6, 0)) < 95) continue;
                        if (!visibleThrough(world, player.method_33571(), spot.method_1031(0, 1.6, 0), window)
                                && !visibleThrough(world, player.method_33571(), spot.method_1031(0, 1.85, 0), window))
                            continue;
                        // A failed creation ends the whole call instead of trying the next spot.
                        class_1646 villager = class_1299.field_6077.method_5883(world);
                        if (villager == null) return false;
                        // Speed 0.55 plus full step and water values from makeFast.
                        makeFast(villager, 0.55);
                        villager.method_5684(true);
                        track(villager, player, Kind.WINDOW_VILLAGER, spot);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the heightmap top is at or below pos, that is nothing is counted above it.
     */
    private static boolean openAbove(class_3218 world, class_2338 pos) {
        return world.method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260())
                <= pos.method_10264();
    }

    /**
     * Both the clear line and a pass through the window block are required.
     */
    private static boolean visibleThrough(class_3218 world, class_243 eye, class_243 face, class_2338 window) {
        return Sight.clearLine(world, eye, face) && lineCrosses(eye, face, window);
    }

    // Samples the segment every 0.1 blocks.
    private static boolean lineCrosses(class_243 from, class_243 to, class_2338 block) {
        class_243 delta = to.method_1020(from);
        // Example: a 2-block line gives 20 steps and samples i = 1 to 19; the endpoints are never
        // tested.
        int steps = (int) Math.ceil(delta.method_1033() / 0.1);
        for (int i = 1; i < steps; i++)
            if (class_2338.method_49638(from.method_1019(delta.method_1021((double) i / steps))).equals(block)) return true;
        return false;
    }

    /**
     * Accepts two specific blocks, any class_2389 block except field_10576, and any class_2506
     * block.
     */
    private static boolean isWindow(class_2680 state) {
        return state.method_27852(class_2246.field_10285) || state.method_27852(class_2246.field_10033)
                || state.method_26204() instanceof class_2389 && !state.method_27852(class_2246.field_10576)
                || state.method_26204() instanceof class_2506;
    }

    // ----- the shadow -----------------------------------------------------

    public boolean trySpawnShadow(class_3218 world, class_3222 player) {
        // Treated as underground when method_8311 is false at the block above the player's feet.
        if (has(Kind.SHADOW)) return false;
        class_5819 random = world.method_8409();
        boolean underground = !world.method_8311(player.method_24515().method_10084());
        int escapeChecks = 0;
        // Up to 48 random spots; a failed escape check ends the call after its second occurrence,
        // not after 48.
        for (int attempt = 0; attempt < 48; attempt++) {
            // Somewhere behind the player.
            double angle = Math.toRadians(player.method_36454() + 90
                    + 180 + (random.method_43058() - 0.5) * 140);
            // yaw + 90 turns the facing into the angle for cos and sin, the extra 180 points
            // behind, and the random term spreads it 70 degrees either way. Distance is 12 to 24
            // blocks underground, 12 to 32 above.
            double distance = 12 + random.method_43058() * (underground ? 12 : 20);
            int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance);
            if (!Chunks.areaReady(world, x, z, 1)) continue;
            // Underground it searches 5 blocks around the player's own level, above ground 3
            // around the heightmap top.
            int y = underground ? player.method_31478() : world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 stand = Sight.findStandable(world, x, y, z, underground ? 5 : 3);
            if (stand == null) continue;
            class_243 spot = class_243.method_24955(stand);
            class_243 head = spot.method_1031(0, 1.7, 0);
            if (Sight.angleTo(player, head) < 95) continue;        // only out of their view
            // Requires a tagged block next to the stand at feet or head height, plus an
            // unobstructed line from the player's eyes to the head at 1.7.
            if (!hasCover(world, stand, underground)) continue;
            if (!Sight.clearLine(world, player.method_33571(), head)) continue;
            // The shadow is placed and set up before the escape check so that its own navigation
            // can plan the route.
            WatcherEntity shadow = ModEntities.SHADOW.method_5883(world);
            if (shadow == null) return false;
            shadow.method_5808(spot.field_1352, spot.field_1351, spot.field_1350, 0, 0);
            shadow.method_24830(true);
            shadow.method_5942().method_6354(true);
            // A shadow that cannot find a way out is not spawned.
            if (escapePath(shadow, player.method_19538(), SPAWN_GAIN, SPAWN_STRAIGHTNESS, SPAWN_TURNS, false, Set.of()) == null) {
                // Counts failed escape checks, not attempts.
                if (++escapeChecks >= 2) return false;
                continue;
            }
            track(shadow, player, Kind.SHADOW, spot);
            return true;
        }
        return false;
    }

    /** Spawns the shadow outside the given doorway, preferring far spots where more of it can be seen. */
    public boolean trySpawnShadowOutside(class_3218 world, class_3222 player,
                                         class_2338 doorway, class_2350 out, class_243 inside) {
        // Checks columns 2 to 16 blocks out from the doorway, shifted -2 to 2 along
        // out.method_10170(), and keeps spots seen from the player's eyes or from inside.
        if (has(Kind.SHADOW)) return false;
        class_5819 random = world.method_8409();
        class_243 eye = player.method_33571();

        // Candidates ranked by distance, whether the whole body is visible, and how many views see it.
        List<List<class_243>> places = new ArrayList<>();
        // 16 buckets, scanned from the highest index down.
        for (int i = 0; i < 16; i++) places.add(new ArrayList<>());
        for (int k = 2; k <= 16; k++) {
            for (int side = -2; side <= 2; side++) {
                class_2338 column = doorway.method_10079(out, k).method_10079(out.method_10170(), side);
                if (!Chunks.areaReady(world, column.method_10263(), column.method_10260(), 1)) continue;
                int y = world.method_8624(class_2902.class_2903.field_13203, column.method_10263(), column.method_10260());
                class_2338 stand = Sight.findStandable(world, column.method_10263(), y, column.method_10260(), 3);
                if (stand == null) continue;
                class_243 spot = class_243.method_24955(stand);
                // Each view gives 0, 1 or 2, and at least one is nonzero, so quality is 0 to 3.
                int fromEye = inView(world, eye, spot);
                int fromMiddle = inView(world, inside, spot);
                if (fromEye == 0 && fromMiddle == 0) continue;
                boolean whole = fromEye == 2 || fromMiddle == 2;
                int quality = Math.min(3, fromEye + fromMiddle - 1);
                // Example: k = 9, head seen from the eye (2) and only the middle from inside (1)
                // gives 8 + 4 + 2 = 14, one of the first buckets tried.
                places.get((k >= 7 ? 8 : 0) + (whole ? 4 : 0) + quality).add(spot);
            }
        }

        int escapeChecks = 0;
        for (int rank = places.size() - 1; rank >= 0; rank--) {
            List<class_243> bucket = places.get(rank);
            // Each bucket is shuffled with a seed from the world random before its spots are
            // tried.
            Collections.shuffle(bucket, new Random(random.method_43055()));
            for (class_243 spot : bucket) {
                WatcherEntity shadow = ModEntities.SHADOW.method_5883(world);
                if (shadow == null) return false;
                shadow.method_5808(spot.field_1352, spot.field_1351, spot.field_1350, 0, 0);
                // A new entity is made for each candidate, and a spot is skipped if the shadow
                // placed there is already seen.
                if (!Sight.unseen(player, shadow)) continue;
                shadow.method_24830(true);
                shadow.method_5942().method_6354(true);
                // Uses all five escape directions with the looser 0.45 straightness; three failed
                // checks end the call.
                if (escapePath(shadow, player.method_19538(), SPAWN_GAIN, ROOM_STRAIGHTNESS,
                        ESCAPE_TURNS, false, Set.of()) == null) {
                    if (++escapeChecks >= 3) return false;
                    continue;
                }
                track(shadow, player, Kind.SHADOW, spot);
                return true;
            }
        }
        return false;
    }

    /** 2 = the head is in view, 1 = only the middle of the body, 0 = neither. */
    private static int inView(class_1937 world, class_243 eye, class_243 feet) {
        // The head is tested at 1.7 above the feet and the middle at 1.0.
        if (Sight.clearLine(world, eye, feet.method_1031(0, 1.7, 0))) return 2;
        return Sight.clearLine(world, eye, feet.method_1031(0, 1.0, 0)) ? 1 : 0;
    }

    /**
     * Checks all four horizontal neighbours at feet and head height; the second tag counts only
     * underground.
     */
    private static boolean hasCover(class_3218 world, class_2338 stand, boolean underground) {
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            for (int dy = 0; dy <= 1; dy++) {
                class_2680 state = world.method_8320(stand.method_10093(dir).method_10086(dy));
                if (state.method_26164(class_3481.field_15475)) return true;
                if (underground && state.method_26164(class_3481.field_25806)) return true;
            }
        }
        return false;
    }

    // ----- the double -----------------------------------------------------

    public boolean trySpawnDouble(class_3218 world, class_3222 player) {
        if (has(Kind.DOUBLE)) return false;
        class_5819 random = world.method_8409();
        boolean underground = !world.method_8311(player.method_24515().method_10084());
        // Up to 40 spots behind the player within 60 degrees either way; 9 to 18 blocks out
        // underground, 14 to 26 above.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = Math.toRadians(player.method_36454() + 90
                    + 180 + (random.method_43058() - 0.5) * 120);
            double radius = underground ? 9 + random.method_43058() * 9 : 14 + random.method_43058() * 12;
            int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * radius);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * radius);
            if (!Chunks.isReady(world, x >> 4, z >> 4)) continue;
            int y = underground ? player.method_31478() : world.method_8624(class_2902.class_2903.field_13203, x, z);
            // The surface spot must be within 10 blocks of the player's height.
            if (Math.abs(y - player.method_31478()) > 10) continue;
            class_2338 stand = Sight.findStandable(world, x, y, z, underground ? 4 : 2);
            if (stand == null) continue;
            class_2338 head = stand.method_10084();
            // Only where it is bright enough to be recognised.
            if (world.method_22339(head) < DOUBLE_MIN_LIGHT) continue;
            class_243 spot = class_243.method_24955(stand);
            class_243 eye = spot.method_1031(0, 1.6, 0);
            // Must be at least 95 degrees off the player's view with an unobstructed line to the
            // eye at 1.6.
            if (Sight.angleTo(player, eye) < 95 || !Sight.clearLine(world, player.method_33571(), eye)) continue;
            WatcherEntity self = ModEntities.DOUBLE.method_5883(world);
            if (self == null) return false;
            // Dressed in copies of the player's equipment, none of which drops.
            for (class_1304 slot : class_1304.values()) {
                // method_7972 gives each slot a copy of the player's item, and method_5946 sets
                // that slot's value to 0.
                self.method_5673(slot, player.method_6118(slot).method_7972());
                self.method_5946(slot, 0);
            }
            // Spawns already facing the player, in FROZEN control, until noticed.
            track(self, player, Kind.DOUBLE, spot);
            return true;
        }
        return false;
    }
}
