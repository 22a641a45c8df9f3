package com.valneza;

import net.minecraft.class_1937;

/** World-day math, shared by server and client. */
public final class Days {
    public static final long DAY = 24000;
    public static final long FINAL_NIGHT = 90000;

    private Days() {}

    /** The in-world day, 1-based, capped at 4. */
    public static int of(class_1937 world) {
        // Days past the fourth stay 4; e.g. time 50000 gives 50000 / 24000 + 1 = 3.
        return (int) Math.min(4L,
                world.method_8532() / DAY + 1);
    }

    public static long timeIntoDay(class_1937 world) {
        return world.method_8532() % DAY;
    }
}
