package com.valneza.server;

import net.minecraft.class_5819;

/** How often the world is allowed to do things. Every behavior asks here before starting its
 *  episode, and one that goes ahead quiets everything down for a while after. */
public final class Pace {
    /** Quiet time after each happening: one minute, plus up to half a minute more. */
    private static final int QUIET = 20 * 60;
    private static final int QUIET_SPREAD = 20 * 30;
    private int now;
    private int quietUntil;
    private boolean held;

    /**
     * Must be fed every tick, or quiet windows never run out.
     */
    void tick(int now) { this.now = now; }

    /** Nothing new for now: held, or still inside the quiet time. */
    public boolean quiet() { return held || now < quietUntil; }
    void hold(boolean on) { held = on; }
    /**
     * Ignores hold, unlike quiet().
     */
    boolean over() { return now >= quietUntil; }

    /** Something just happened: nothing else does for a while. */
    public void happened(class_5819 random) {
        // Max keeps a shorter draw from cutting an existing quiet stretch. Each happening adds
        // 1,200 to 1,799 ticks.
        quietUntil = Math.max(quietUntil, now + QUIET + random.method_43048(QUIET_SPREAD));
    }
}
