package com.valneza.client;

import com.valneza.entity.DarkCubeEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * Client-side noise of a frenzied dark cube: within 40 blocks of the player, random sounds
 * from the whole registry play at the cube in short bursts with short gaps, and the cube's
 * spin jumps with each one.
 */
@Environment(EnvType.CLIENT)
public final class CubeNoise {

    private static final class_5819 RANDOM = class_5819.method_43047();
    private static List<class_3414> sounds;

    private static DarkCubeEntity cube;
    private static class_1113 playing;
    private static int playTicks, gapTicks;

    private CubeNoise() {}

    /** Called from the entity's client-side frenzy effect, while it exists in the world. */
    public static void tick(DarkCubeEntity self) {
        class_310 client = class_310.method_1551();
        // Only one cube is tracked. A tick from a different cube stops the previous cube's sound
        // first.
        if (cube != self) {
            stop(client);
            cube = self;
        }
        // prevSpin is set on every tick before spin changes, so rendering blends from the last
        // tick's value.
        self.prevSpin = self.spin;
        // Noise needs frenzy above 1 and the player within 40 blocks. The squared distance is
        // compared with 1600.
        if (self.getFrenzy() <= 1 || client.field_1724 == null
                || client.field_1724.method_5858(self) > 40.0 * 40.0) {
            stop(client);
            return;
        }
        if (playing != null) {
            // While a sound plays, the cube keeps spinning by a random amount each tick.
            self.spin += 14.0f + RANDOM.method_43057() * 8.0f;
            if (--playTicks <= 0) {
                client.method_1483().method_4870(playing);
                playing = null;
                // When the draw is below 0.3, the next sound starts with no gap.
                gapTicks = RANDOM.method_43057() < 0.3f ? 0 : 1 + RANDOM.method_43048(6);
            }
            return;
        }
        if (gapTicks > 0) {
            gapTicks--;
            return;
        }
        self.spin += 40.0f + RANDOM.method_43057() * 120.0f;
        self.prevSpin = self.spin; // the instant snap: no interpolation after the jump
        playing = new class_1109(randomSound(client), class_3419.field_15256,
                0.9f, 0.85f + RANDOM.method_43057() * 0.4f, class_1113.method_43221(),
                self.method_23317(), self.method_23318() + 0.5, self.method_23321());
        client.method_1483().method_4873(playing);
        // The new sound is stopped once this count runs down, even if it has not finished.
        playTicks = 2 + RANDOM.method_43048(8);
    }

    /** Removal, world change or frenzy drop: stop whatever the cube was playing. */
    static void check(class_310 client) {
        if (cube != null && (cube.method_31481() || cube.method_37908() != client.field_1687
                || cube.getFrenzy() <= 1)) {
            stop(client);
        }
    }

    static void stop(class_310 client) {
        // The counters are zeroed too, so the next cube starts with no leftover gap.
        if (playing != null) client.method_1483().method_4870(playing);
        playing = null;
        playTicks = 0;
        gapTicks = 0;
        cube = null;
    }

    /** Uniform over the registered sounds, except music and UI sounds. */
    private static class_3414 randomSound(class_310 client) {
        // The list is built once, on first use, and kept for the rest of the session.
        if (sounds == null) {
            sounds = new ArrayList<>();
            for (class_3414 event : class_7923.field_41172) {
                String path = event.method_14833().method_12832();
                if (!path.startsWith("music") && !path.startsWith("ui.")) sounds.add(event);
            }
        }
        class_3414 event = sounds.get(RANDOM.method_43048(sounds.size()));
        // Some registry entries have no playable sound; retry a few times before settling.
        for (int tries = 0; tries < 8 && empty(client, event); tries++) {
            event = sounds.get(RANDOM.method_43048(sounds.size()));
        }
        return event;
    }

    private static boolean empty(class_310 client, class_3414 event) {
        class_1146 set = client.method_1483().method_4869(event.method_14833());
        // A missing sound set counts as empty.
        return set == null || set.method_4887(RANDOM) == class_1144.field_5592;
    }
}
