package com.valneza.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_5819;

/** Opens wooden doors the player closed, but only out of sight: 14 to 48 blocks away, and
 *  either behind the player or behind something. At most two per game session. */
public final class Doors {
    /**
     * Caps doors opened per instance; nothing here resets the count.
     */
    private static final int MAX_PER_GAME_SESSION = 2;
    private final List<class_2338> closedByPlayer = new ArrayList<>();
    private int opened;

    /** The server saw a player use this door block. */
    public void onDoorUsed(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof class_2323) || !state.method_26164(class_3481.field_15494)) return;
        // Both halves of a door map to one key: a use on the field_12609 half steps one block
        // down.
        class_2338 lower = state.method_11654(class_2323.field_10946) == class_2756.field_12609
            ? pos.method_10074().method_10062() : pos.method_10062();
        closedByPlayer.remove(lower);
        // The entry one block lower goes too, so one door isn't listed twice. Removing and
        // re-adding moves the latest use to the end.
        closedByPlayer.remove(lower.method_10074());
        closedByPlayer.add(lower);
        // Keeps the 16 newest; the oldest entry drops first.
        if (closedByPlayer.size() > 16) closedByPlayer.remove(0);
    }

    public void tick(class_3218 world, class_3222 player, int ticks) {
        // Checks once every 100 ticks (5 seconds).
        if (opened >= MAX_PER_GAME_SESSION || ticks % 100 != 0 || closedByPlayer.isEmpty()) return;
        class_5819 random = world.method_8409();
        // Walks backwards, newest first, so remove(i) never skips an entry.
        for (int i = closedByPlayer.size() - 1; i >= 0; i--) {
            class_2338 pos = closedByPlayer.get(i);
            // Doors in chunks that aren't ready stay listed for a later check.
            if (!Chunks.isReady(world, pos.method_10263() >> 4, pos.method_10260() >> 4)) continue;
            class_2680 state = world.method_8320(pos);
            if (!(state.method_26204() instanceof class_2323 door)) {
                closedByPlayer.remove(i);
                continue;
            }
            // Already open again: nothing left to do for this one.
            if (state.method_11654(class_2323.field_10945)) {
                closedByPlayer.remove(i);
                continue;
            }
            class_243 center = class_243.method_24953(pos);
            double distance = player.method_19538().method_1022(center);
            if (distance < 14 || distance > 48) continue;
            boolean unseen = Sight.angleTo(player, center) > Sight.HIDDEN_ANGLE
                || !Sight.clearLine(world, player.method_33571(), center);
            if (!unseen) continue;
            // Each eligible door gets an 8% chance per check. The return below opens at most one
            // door per check.
            if (random.method_43057() > 0.08f) continue;
            door.method_10033(null, world, state, pos, true);   // swings open with its normal sound
            closedByPlayer.remove(i);
            opened++;
            return;
        }
    }
}
