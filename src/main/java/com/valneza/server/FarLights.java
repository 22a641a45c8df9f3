package com.valneza.server;

import com.valneza.Days;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5819;

/** A small fire lit at night 40 to 70 blocks out, off to the side of where the player is
 *  looking, on open ground with a clear line to it. It goes out when the player is far away,
 *  or when they come close (or day breaks) while they can't see it. At most three a night,
 *  one at a time; quiet stretches hold it off. */
public final class FarLights {
    private static final int MAX_PER_NIGHT = 3;
    private final Pace pace;
    private final List<class_2338> fires = new ArrayList<>();
    private int lit;
    private int nextTry = 20 * 10;
    private long night = -1;

    public FarLights(Pace pace) { this.pace = pace; }

    public void tick(class_3218 world, class_3222 player) {
        long time = Days.timeIntoDay(world);
        // Night is 13,500 to 22,500 ticks into the 24,000-tick day, both ends exclusive.
        boolean isNight = time > 13_500 && time < 22_500;
        // A new day index resets the per-night count. The whole night window falls inside one
        // index.
        long thisNight = world.method_8532() / Days.DAY;
        if (thisNight != night) { night = thisNight; lit = 0; }

        // Whatever is burning out there: still there?
        Iterator<class_2338> it = fires.iterator();
        while (it.hasNext()) {
            class_2338 pos = it.next();
            class_243 top = class_243.method_24953(pos);
            double d = player.method_19538().method_1022(top);
            // Past 140 blocks a fire always goes out. Within 22 blocks, or by day, it goes out
            // only while unseen.
            boolean off = d > 140 || ((d < 22 || !isNight) && (Sight.angleTo(player, top) > Sight.HIDDEN_ANGLE
                || !Sight.clearLine(world, player.method_33571(), top)));
            if (off) { put(world, pos, false); it.remove(); }
        }

        // A new fire only once the last one is gone, which the loop above decides.
        if (!isNight || lit >= MAX_PER_NIGHT || !fires.isEmpty()) return;   // one at a time
        // Counts down only on eligible ticks. The first try comes 200 ticks (10 s) in.
        if (--nextTry > 0) return;
        // A quiet pace or 40 failed attempts retry after 5 seconds.
        nextTry = 20 * 5;
        if (pace.quiet()) return;

        class_5819 random = world.method_8409();
        for (int attempt = 0; attempt < 40; attempt++) {
            // Yaw + 90 gives the facing direction for cos/sin. The spread is ±110°, and the check
            // below keeps only points at least 75° off the view.
            double angle = Math.toRadians(player.method_36454() + 90.0f + (random.method_43058() - 0.5) * 220);
            // 40 to 70 blocks out.
            double d = 40 + random.method_43058() * 30;
            int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * d);
            int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * d);
            if (!Chunks.isReady(world, x >> 4, z >> 4)) continue;
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (!world.method_8320(pos).method_26215()) continue;
            if (!isGround(world.method_8320(pos.method_10074()))) continue;
            if (!world.method_8316(pos.method_10074()).method_15769()) continue;
            if (Sight.angleTo(player, class_243.method_24953(pos)) < Sight.HIDDEN_ANGLE) continue;
            // The second heightmap standing above the first means something overhead.
            if (world.method_8624(class_2902.class_2903.field_13197, x, z) > y) continue;   // nothing overhead
            // A clear line out there, or it doesn't count.
            class_243 eye = player.method_33571();
            // Aimed 0.3 above the block centre. Only a result of type field_1333 passes.
            class_239 hit = world.method_17742(new class_3959(eye, class_243.method_24953(pos).method_1031(0, 0.3, 0),
                class_3959.class_3960.field_23142, class_3959.class_242.field_1348, player));
            if (hit.method_17783() != class_239.class_240.field_1333) continue;
            put(world, pos, true);
            fires.add(pos);
            // Next fire no sooner than 600 ticks and at most 1,499 ticks later (30 s plus up to 45
            // s).
            nextTry = 20 * 30 + random.method_43048(20 * 45);
            lit++;
            pace.happened(random);
            Probe.note(() -> "far fire at " + pos.method_23854());
            return;
        }
    }

    /** Natural ground a fire can stand on. */
    private static boolean isGround(class_2680 state) {
        return state.method_26164(class_3481.field_29822) || state.method_26164(class_3481.field_15466)
            || state.method_26164(class_3481.field_25806) || state.method_26164(class_3481.field_36265)
            || state.method_27852(class_2246.field_10255) || state.method_27852(class_2246.field_10491);
    }

    public void clear(class_3218 world) {
        for (class_2338 pos : fires) put(world, pos, false);
        fires.clear();
    }

    private static void put(class_3218 world, class_2338 pos, boolean fire) {
        // A fire already replaced is left alone, but its position is still dropped from the list.
        if (!fire && !world.method_8320(pos).method_27852(class_2246.field_17350)) return;   // never clears anything else
        world.method_8652(pos, fire ? class_2246.field_17350.method_9564() : class_2246.field_10124.method_9564(), 35);
    }
}
