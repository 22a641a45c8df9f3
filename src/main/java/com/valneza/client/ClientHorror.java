package com.valneza.client;

import com.valneza.Days;
import com.valneza.net.HorrorPayload;
import com.valneza.server.Sight;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_424;
import net.minecraft.class_442;
import net.minecraft.class_445;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Client side of the horror protocol:
 *  - the stare (force-look + FOV zoom-in + hold),
 *  - gamma forced to zero on the final night,
 *  - chorus/silence plumbing,
 *  - the final-night sound filter: only footsteps and block/hit/fall sounds.
 */
@Environment(EnvType.CLIENT)
public final class ClientHorror {

    // Zoom-in over ZOOM ticks (smoothstep), then HOLD ticks at ZOOM_TO.
    private static final int ZOOM = 180, HOLD = 50, TOTAL = ZOOM + HOLD;
    /**
     * Final FOV multiplier. At the end of the zoom the view is 0.3 of normal.
     */
    private static final double ZOOM_TO = 0.3;

    private static class_243 stareTarget;
    /**
     * -1 means no stare. From 0 up to TOTAL - 1 it counts the ticks of the running stare.
     */
    private static int stareTicks = -1;
    /** The player's view at the frame gaze was seized — the stare ends by returning to it. */
    private static float stareFromYaw, stareFromPitch, stareFromBodyYaw;

    /**
     * A stare requested while a screen is open waits for the screen to close. The player's
     * position at the request is remembered: if the player has died or moved further than
     * PENDING_REACH by then, the stare is dropped.
     */
    private static class_243 pendingStare;
    private static class_243 pendingFrom;
    private static final double PENDING_REACH = 3.0;

    private static boolean silence;
    /**
     * Null means the player's gamma has not been taken. A non-null value is the gamma to put back.
     */
    private static Double savedGamma;

    private ClientHorror() {}

    // ------------------------------------------------------------ day palette

    /** The client world's current day in the overworld; 0 elsewhere or without a world. */
    public static int day() {
        class_638 world = class_310.method_1551().field_1687;
        // Outside the overworld the day is 0, so the classic palette and the final night are both
        // off there.
        if (world == null || world.method_27983() != class_1937.field_25179) {
            return 0;
        }
        return Days.of(world);
    }

    /** The classic day palette, from day 2 on. */
    public static boolean classicColors() {
        return day() >= 2;
    }

    /** The final night: gamma forced to zero and most sounds muted. */
    public static boolean finalNight() {
        return day() >= 4;
    }

    /** True while the crosshair belongs to the game, not the player. */
    public static boolean inputLocked() {
        return stareTicks >= 0;
    }

    // ------------------------------------------------------------ packet intake

    public static void onEvent(HorrorPayload payload) {
        class_310 client = class_310.method_1551();
        switch (payload.kind()) {
            case HorrorPayload.DARK_STARE -> {
                class_746 self = client.field_1724;
                if (self == null) return;
                class_243 target = class_243.method_24953(payload.pos());
                if (client.field_1755 != null) {
                    // inventory open etc: the look waits for the screen to close
                    pendingStare = target;
                    // Kept for the PENDING_REACH check when the screen closes.
                    pendingFrom = self.method_19538();
                } else {
                    beginStare(self, target);
                }
            }
            case HorrorPayload.CHORUS -> SheepChorus.start(payload.arg());
            case HorrorPayload.SILENCE -> {
                // silence: stop the chorus and every playing sound, and block new ones
                SheepChorus.stop();
                // Stops everything now playing. The silence flag then makes allowSound refuse new
                // sounds until CREDITS or reset.
                client.method_1483().method_4881();
                silence = true;
            }
            case HorrorPayload.CREDITS -> {
                // show the credits screen, then leave the world
                SheepChorus.stop();
                // Cleared so the credits screen's own sounds are not refused by allowSound.
                silence = false;
                client.method_1507(new class_445(false, ClientHorror::leaveWorld));
            }
            default -> {}
        }
    }

    /**
     * Overwrites any stare already running and restarts its count at 0. The caller guarantees self
     * is non-null.
     */
    private static void beginStare(class_746 self, class_243 target) {
        stareTarget = target;
        stareTicks = 0;
        // Remember where the eyes were: the stare ends by returning there.
        stareFromYaw = self.method_36454();
        stareFromPitch = self.method_36455();
        stareFromBodyYaw = self.field_6283;
        // drop held key presses so the player does not keep walking during the stare
        class_304.method_1437();
        onFrame(0f); // paint the first stare frame now
    }

    /** Leaves the current world (saving it in singleplayer) and returns to the title screen. */
    private static void leaveWorld() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            // The singleplayer flag is read before the world is left.
            boolean singleplayer = client.method_1542();
            client.field_1687.method_8525();
            if (singleplayer) {
                client.method_56134(new class_424(class_2561.method_43471("menu.savingLevel")));
            } else {
                client.method_18099();
            }
        }
        client.method_1507(new class_442());
    }

    /** The sound device is closing: hand it nothing still playing. */
    public static void soundDeviceClosing() {
        SheepChorus.letGo();
    }

    /** The client is going away: put owned client preferences back. */
    public static void clientStopping() {
        restoreGamma();
    }

    /** True while here holds anything that must be put back. */
    private static boolean leftOver() {
        // Includes colorWorld, so a reset with no world also forgets the palette tracking.
        return stareTicks >= 0 || pendingStare != null || silence || savedGamma != null
                || colorWorld != null || SheepChorus.active();
    }

    /** Clears all client horror state; called on disconnect and when the world is gone. */
    public static void reset() {
        stareTicks = -1;
        stareTarget = null;
        pendingStare = null;
        pendingFrom = null;
        silence = false;
        colorWorld = null;
        SheepChorus.stop();
        CubeNoise.stop(class_310.method_1551());
        restoreGamma();
    }

    // The world whose chunk meshes were last built, and the palette they were built with.
    private static class_638 colorWorld;
    private static boolean meshedClassic;

    public static void tick(class_310 client) {
        if (client.field_1687 == null) {
            // No world: drop whatever state the vanished world left behind.
            if (leftOver()) reset();
            return;
        }
        if (client.field_1724 == null) {
            return;
        }

        CubeNoise.check(client);

        boolean classic = classicColors();
        // A new world's meshes are taken as already built with the current palette, so no rebuild
        // happens here.
        if (client.field_1687 != colorWorld) {
            // A new world: its meshes are built with the current palette.
            colorWorld = client.field_1687;
            meshedClassic = classic;
        } else if (classic != meshedClassic) {
            meshedClassic = classic;
            // The palette changed: rebuild the chunk meshes if any chunks are loaded.
            if (client.field_1769 != null && client.field_1687.method_2935()
                    .method_14151() > 0) {
                client.field_1769.method_3279();
            }
        }

        // savedGamma is the ownership token: the player's gamma is saved once and put back
        // when the final night ends.
        if (finalNight()) {
            // Saved only on the first final-night tick. Later ticks must not overwrite it with the
            // forced 0.
            if (savedGamma == null) savedGamma = client.field_1690.method_42473().method_41753();
            // Forced back to 0 on every tick, so changing gamma in the options does not last. It
            // is written only when it differs.
            if (client.field_1690.method_42473().method_41753() != 0.0) client.field_1690.method_42473().method_41748(0.0);
        } else {
            restoreGamma();
        }

        // A look deferred by an open screen starts once the screen is closed.
        if (pendingStare != null && client.field_1755 == null) {
            class_746 self = client.field_1724;
            class_243 target = pendingStare;
            // A player who died or moved more than 3 blocks loses the stare. For example, a player
            // 2.5 blocks away still gets it.
            boolean there = self.method_5805()
                    && self.method_19538().method_1022(pendingFrom) <= PENDING_REACH;
            // The request is cleared before beginStare, so it starts at most once.
            pendingStare = null;
            pendingFrom = null;
            if (there) beginStare(self, target);
        }

        // The stare does not advance while method_1493 is true.
        if (stareTicks >= 0 && !client.method_1493()) {
            stareTicks++;
            // The stare ends after TOTAL = 180 + 50 = 230 counted ticks.
            if (stareTicks >= TOTAL) {
                stareTicks = -1;
                stareTarget = null;
                // Attention is returned facing the way you were facing.
                class_746 self = client.field_1724;
                // Yaw, pitch and body yaw go back to their values at the moment gaze was seized.
                look(self, stareFromYaw, stareFromPitch);
                self.method_5636(stareFromBodyYaw);
                self.field_6220 = stareFromBodyYaw;
                // drop keys pressed during the stare
                class_304.method_1437();
            }
        }

        if (!client.method_1493()) SheepChorus.tick(client);
    }

    /** Put the player's gamma back where it was, if it was taken. */
    private static void restoreGamma() {
        if (savedGamma == null) return;
        class_310 client = class_310.method_1551();
        client.field_1690.method_42473().method_41748(savedGamma);
        savedGamma = null;
        // The options are saved after gamma is put back.
        client.field_1690.method_1640();
    }

    // ------------------------------------------------------------ frame-rate motion

    public static void onFrame(float tickDelta) {
        // Both checks are needed: the stare is over when stareTicks is -1 or stareTarget is null.
        if (stareTicks < 0 || stareTarget == null) return;
        class_746 self = class_310.method_1551().field_1724;
        if (self == null) return;
        // Aim from the eyes.
        class_243 eye = self.method_33571();
        // step toward the target along the short way around
        float yaw = stareFromYaw + class_3532.method_15393(Sight.yawTowards(eye, stareTarget) - stareFromYaw);
        float pitch = Sight.pitchTowards(eye, stareTarget);
        look(self, yaw, pitch);
    }

    /**
     * The same yaw and pitch are written into every listed rotation field, so none of them keeps
     * an older angle.
     */
    private static void look(class_746 self, float yaw, float pitch) {
        self.method_36456(yaw);
        self.field_5982 = yaw;
        self.method_36457(pitch);
        self.field_6004 = pitch;
        self.method_5847(yaw);
        self.field_6259 = yaw;
        self.field_3932 = yaw;
        self.field_3931 = yaw;
        self.field_3916 = pitch;
        self.field_3914 = pitch;
    }

    /** FOV multiplier for the zoom-in; 1 = no effect. Smoothstep from 1 to ZOOM_TO over
     *  ZOOM ticks, then held at ZOOM_TO. */
    public static double fovMultiplier(float tickDelta) {
        if (stareTicks < 0) return 1.0;
        // Fractional ticks let the zoom move between ticks on every frame.
        float t = stareTicks + tickDelta;
        // For example, at t = 90 (halfway), smooth(0.5) = 0.5 and the multiplier is 1 - 0.7 * 0.5
        // = 0.65.
        if (t < ZOOM) return 1.0 - (1.0 - ZOOM_TO) * smooth(t / ZOOM);
        // hold phase: stay at ZOOM_TO
        return ZOOM_TO;
    }

    /**
     * Smoothstep maps 0 to 0 and 1 to 1 with zero slope at both ends. 0.5 maps to 0.5.
     */
    private static float smooth(float x) { return x * x * (3f - 2f * x); }

    // ------------------------------------------------------------ sound filter

    /** Silence blocks all sounds; on the final night only sheep (during the chorus),
     *  step/break/place/hit/fall and UI sounds pass. */
    public static boolean allowSound(class_1113 sound) {
        // Silence outranks everything, UI sounds included.
        if (silence) return false;
        if (!finalNight()) return true;
        // This is a plain substring test on the sound's path, so any path containing ".hit" or
        // ".step" passes.
        String path = sound.method_4775().method_12832();
        // Sheep sounds pass only while the chorus is active.
        if (SheepChorus.active() && path.startsWith("entity.sheep")) return true;
        return path.contains(".step") || path.contains(".break") || path.contains(".place")
                || path.contains(".hit") || path.contains(".fall") || path.startsWith("ui.");
    }
}
