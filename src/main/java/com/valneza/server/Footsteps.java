package com.valneza.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/** Footfalls trailing the player. During an episode, every stretch the player walks on the
 *  ground queues a delayed step sound from behind them, and stopping adds one last step.
 *  Nothing while they stand still. Long gaps between episodes. */
public final class Footsteps {
    // Episodes of WALKING -- only moving earns footsteps -- with long cooldowns between.
    private static final int FIRST = 20 * 180; private static final int FIRST_SPREAD = 20 * 120;
    /**
     * In ticks: first episode after 3 to 5 minutes, then 6 to 9 minutes between episodes. Each
     * lasts 15 to 25 seconds.
     */
    private static final int GAP = 20 * 360;   private static final int GAP_SPREAD = 20 * 180;
    private static final int LENGTH = 20 * 15; private static final int LENGTH_SPREAD = 20 * 10;
    private static final double BEHIND = 2.4;  // blocks behind the player
    private static final double FOOT = 0.14;   // left/right offset of each foot

    private record Echo(int at, class_3414 sound, int foot) {}
    private final List<Echo> queue = new ArrayList<>();
    private final Pace pace;
    private int episodeLeft;
    /**
     * -1 means no delay drawn yet; the first one uses FIRST.
     */
    private int cooldown = -1;
    private class_243 last;
    private double walked;
    private int stillTicks;
    private boolean owesLastStep;
    private int foot = 1;

    public Footsteps(Pace pace) { this.pace = pace; }

    public void tick(class_3218 world, class_3222 player, int now) {
        class_5819 random = world.method_8409();

        Iterator<Echo> due = queue.iterator();
        while (due.hasNext()) {
            Echo echo = due.next();
            // Due echoes play behind the player where they are now, not where the step was taken.
            if (echo.at > now) continue;
            class_243 at = behind(player, echo.foot);
            world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, echo.sound, class_3419.field_15248,
                0.3f, 0.9f + random.method_43057() * 0.1f);
            due.remove();
        }

        class_243 pos = player.method_19538();
        // Horizontal distance only; the first tick counts as 0.
        double moved = last == null ? 0 : Math.hypot(pos.field_1352 - last.field_1352, pos.field_1350 - last.field_1350);
        last = pos;

        if (episodeLeft <= 0) {
            if (cooldown < 0) cooldown = FIRST + random.method_43048(FIRST_SPREAD);
            if (--cooldown > 0) return;
            // A quiet pace pushes the start back 10 seconds instead of drawing a new gap.
            if (pace.quiet()) { cooldown = 20 * 10; return; }
            episodeLeft = LENGTH + random.method_43048(LENGTH_SPREAD);
            // Drawn at episode start, but it only counts down after the episode ends.
            cooldown = GAP + random.method_43048(GAP_SPREAD);
            walked = 0; stillTicks = 0; owesLastStep = false;
            pace.happened(random);
            Probe.note(() -> "steps begin");
            return;
        }
        episodeLeft--;

        // One echo per ~1.7 blocks walked on the ground without sneaking.
        if (player.method_24828() && !player.method_5715() && moved > 0.02 && moved < 1.0) {
            walked += moved;
            stillTicks = 0;
        } else {
            stillTicks++;
        }
        if (walked >= 1.7) {
            walked = 0;
            // Heard 5 to 7 ticks after the stretch is finished.
            queue.add(new Echo(now + 5 + random.method_43048(3), stepSound(world, player), foot));
            foot = -foot;
            owesLastStep = true;
        }
        // Standing still for half a second: one last step, like it finally caught up.
        if (stillTicks == 10 && owesLastStep) {
            // Delayed 8 to 17 ticks.
            queue.add(new Echo(now + 8 + random.method_43048(10), stepSound(world, player), foot));
            foot = -foot;
            owesLastStep = false;
        }
    }

    /** Where an echo at this foot should come from: behind the player's facing, offset left or
     *  right by the foot. */
    static class_243 behind(class_3222 player, int foot) {
        // Degrees to radians (π/180).
        float yaw = player.method_36454() * 0.017453292f;
        double forwardX = -class_3532.method_15374(yaw), forwardZ = class_3532.method_15362(yaw);
        // Right is forward turned 90°; foot is +1 or -1.
        double rightX = -forwardZ, rightZ = forwardX;
        return new class_243(
            player.method_23317() - forwardX * BEHIND + rightX * FOOT * foot,
            player.method_23318() + 0.05,
            player.method_23321() - forwardZ * BEHIND + rightZ * FOOT * foot
        );
    }

    private static class_3414 stepSound(class_3218 world, class_3222 player) {
        class_2680 below = world.method_8320(player.method_24515().method_10074());
        // When the block below is air, the one two below gives the sound.
        if (below.method_26215()) below = world.method_8320(player.method_24515().method_10087(2));
        return below.method_26231().method_10594();
    }
}
