package com.valneza.client;

import com.valneza.ValneZa;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;

/**
 * Chorus of distorted sheep bleats coming out of the dark around the player.
 *
 * <p>The vanilla sheep Vorbis samples are decoded once and downmixed to mono. Each bleat picks a
 * sample, runs it through one of several effects (reverse, stutter, lag, reverb) and plays it
 * directly through OpenAL from a dark spot around the player. As the run progresses, bleats get
 * louder, more frequent and closer. If no sample can be decoded, a vanilla sound event is
 * played instead.
 */
@Environment(EnvType.CLIENT)
public final class SheepChorus {
    private static final String[] SAMPLES = {
        "sounds/mob/sheep/say1.ogg",
        "sounds/mob/sheep/say2.ogg",
        "sounds/mob/sheep/say3.ogg"
    };
    /** Cap on simultaneously playing voices. */
    private static final int MAX_VOICES = 20;
    private static final class_5819 RANDOM = class_5819.method_43047();

    @Environment(EnvType.CLIENT)
    private record Sample(short[] pcm, int rate) {}

    /** A playing effect and the OpenAL objects that must be freed when it finishes. */
    @Environment(EnvType.CLIENT)
    private record Voice(int source, int buffer) {}

    private static List<Sample> samples;
    private static boolean decodeFailed;
    private static final List<Voice> voices = new ArrayList<>();

    private static boolean active;
    private static int ticks;
    private static int duration;
    private static float pending;

    private SheepChorus() {}

    public static boolean active() {
        return active;
    }

    public static void start(int durationTicks) {
        active = true;
        ticks = 0;
        // At least 20 ticks, which also keeps the progress division away from zero.
        duration = Math.max(20, durationTicks);
        pending = 0.0F;
    }

    public static void stop() {
        active = false;
        // Stopping frees every voice immediately, cutting off bleats still playing.
        letGo();
    }

    /** The sound device is closing: every voice still held is stopped and its source and buffer freed. */
    public static void letGo() {
        for (Voice voice : voices) release(voice);
        voices.clear();
    }

    public static void tick(class_310 client) {
        if (!openAlReady()) return;
        cleanup();
        if (!active || client.field_1724 == null) return;

        ticks++;
        float progress = Math.min(1.0F, ticks / (float) duration);

        // Accelerating bleat cadence: about one every two seconds at the start, roughly
        // fifteen per second by the end.
        pending += 0.025F + progress * progress * 0.75F;
        // The increment never exceeds 0.775, so after a subtraction pending stays below 1 and at
        // most one bleat fires per tick.
        while (pending >= 1.0F) {
            pending -= 1.0F;
            bleat(client, progress);
        }
    }

    private static void bleat(class_310 client, float progress) {
        float volume = 0.3F + progress * 0.7F;
        ensureDecoded(client);
        if (samples == null || samples.isEmpty()) {
            // Fallback when no sample could be decoded: a vanilla sound at a dark spot.
            class_243 spot = darkSpot(client, progress);
            client.method_1483().method_4873(new class_1109(
                class_3417.field_14603, class_3419.field_15250,
                volume * 3.5F, 0.5F + RANDOM.method_43057(), class_1113.method_43221(),
                spot.field_1352, spot.field_1351, spot.field_1350));
            return;
        }
        // The voice cap applies only to OpenAL playback; the vanilla fallback above is not limited
        // by it.
        if (voices.size() >= MAX_VOICES) return;

        // Pick a sample and one effect (reverse followed by reverb counts as one).
        Sample sample = samples.get(RANDOM.method_43048(samples.size()));
        short[] pcm;
        switch (RANDOM.method_43048(6)) {
            case 0 -> pcm = sample.pcm();
            case 1 -> pcm = reverse(sample.pcm());
            case 2 -> pcm = stutter(sample.pcm(), sample.rate());
            case 3 -> pcm = lag(sample.pcm(), sample.rate());
            case 4 -> pcm = reverb(sample.pcm(), sample.rate());
            default -> pcm = reverb(reverse(sample.pcm()), sample.rate());
        }
        // Applied after any effect, so a reversed or reverbed bleat can also be cut short.
        if (RANDOM.method_43057() < 0.25F) pcm = cutOff(pcm);
        play(client, pcm, sample.rate(), volume, progress);
    }

    // ---- Effects (all operate on the decoded mono Vorbis) ----

    private static short[] reverse(short[] in) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) out[i] = in[in.length - 1 - i];
        return out;
    }

    /** Drops or repeats short slices — a warbling, frozen bleat. */
    private static short[] stutter(short[] in, int rate) {
        // A 40-89 ms slice, so 1764-3924 samples at 44100 Hz. The floor of 1 keeps the loop
        // advancing at very low rates.
        int slice = Math.max(1, rate * (40 + RANDOM.method_43048(50)) / 1000);
        ShortList out = new ShortList(in.length * 2);
        for (int start = 0; start < in.length; start += slice) {
            int end = Math.min(in.length, start + slice);
            float r = RANDOM.method_43057();
            // Some slices are dropped, most play once, the rest repeat two to four times.
            int repeats = r < 0.2F ? 0 : (r < 0.65F ? 1 : 2 + RANDOM.method_43048(3));
            for (int k = 0; k < repeats; k++) out.add(in, start, end);
        }
        return out.toArray();
    }

    /** Plays normally up to a random point, then gets stuck looping a short slice. */
    private static short[] lag(short[] in, int rate) {
        // The loop point falls 20-70% of the way in, so the sample before it is never empty unless
        // the input is.
        int at = (int) (in.length * (0.2F + RANDOM.method_43057() * 0.5F));
        int loop = Math.max(1, rate * (25 + RANDOM.method_43048(40)) / 1000);
        ShortList out = new ShortList(in.length * 3);
        out.add(in, 0, at);
        // The slice repeats 6-19 times.
        int times = 6 + RANDOM.method_43048(14);
        for (int k = 0; k < times; k++) {
            // Near the end of the input the looped slice is shortened rather than read past the
            // array.
            out.add(in, at, Math.min(in.length, at + loop));
            // Freezing gaps: the loop periodically stalls, then lurches forward again.
            if (RANDOM.method_43057() < 0.3F) out.silence(rate * (20 + RANDOM.method_43048(60)) / 1000);
        }
        if (RANDOM.method_43056()) out.add(in, at, in.length); // sometimes snap back into real time
        return out.toArray();
    }

    /** Cheap Schroeder reverb: parallel feedback combs — the sound of a far-away cave. */
    private static short[] reverb(short[] in, int rate) {
        int tail = (int) (rate * 2.2); // ~2.2s decay tail
        float[] out = new float[in.length + tail];
        for (int i = 0; i < in.length; i++) out[i] = in[i] * 0.6F; // dry, slightly kept
        // Comb delays in samples: at 44100 Hz these are 1309, 1636, 1812, 1927 and 4983.
        int[] delays = {(int) (rate * 0.0297), (int) (rate * 0.0371), (int) (rate * 0.0411), (int) (rate * 0.0437), (int) (rate * 0.113)};
        float[] wet = new float[out.length];
        for (int d : delays) {
            float[] comb = new float[out.length];
            float feedback = 0.84F;
            float gain = 0.12F;
            for (int i = 0; i < out.length; i++) {
                float x = i < in.length ? in[i] : 0.0F;
                // Input stops at in.length; beyond that each comb only feeds back, losing 16% per
                // pass, which forms the tail.
                comb[i] = x + (i >= d ? comb[i - d] * feedback : 0.0F);
                wet[i] += comb[i] * gain;
            }
        }
        for (int i = 0; i < out.length; i++) out[i] += wet[i];
        return toShorts(out);
    }

    /** Chokes the bleat off mid-utterance by keeping only its first 25-70%. */
    private static short[] cutOff(short[] in) {
        // The floor of 1 keeps the output non-empty even for a one-sample input.
        int end = Math.max(1, (int) (in.length * (0.25F + RANDOM.method_43057() * 0.45F)));
        return Arrays.copyOf(in, end);
    }

    private static short[] toShorts(float[] in) {
        // Starting at 1 avoids dividing by zero on silence. Output is only scaled down, never up:
        // a peak of 64000 gives a scale of 0.5.
        float peak = 1.0F;
        for (float v : in) peak = Math.max(peak, Math.abs(v));
        float scale = peak > 32000 ? 32000 / peak : 1.0F;
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++) out[i] = (short) (in[i] * scale);
        return out;
    }

    /** Growable short buffer with block copy — for the effect editors above. */
    @Environment(EnvType.CLIENT)
    private static final class ShortList {
        private short[] data;
        private int size;

        ShortList(int capacity) {
            data = new short[Math.max(16, capacity)];
        }

        void add(short[] src, int from, int to) {
            int n = Math.max(0, to - from);
            grow(n);
            System.arraycopy(src, from, data, size, n);
            size += n;
        }

        void silence(int n) {
            grow(n);
            // Slots past size have never been written, because size only grows and new arrays are
            // zero-filled, so advancing size leaves silence.
            size += n; // zero-filled gap
        }

        private void grow(int n) {
            if (size + n <= data.length) return;
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + n));
        }

        short[] toArray() {
            // Keeps at least one sample, so an edit that emits nothing still yields a non-empty
            // buffer.
            return Arrays.copyOf(data, Math.max(1, size));
        }
    }

    // ---- Placement ----

    private static class_243 darkSpot(class_310 client, float progress) {
        class_243 eye = client.field_1724.method_33571();
        // Spots start 18-34 blocks away and press in to 8-20 blocks as progress grows.
        double near = 18.0F - 10.0F * progress; // 18 → 8
        double far = 34.0F - 14.0F * progress; //  34 → 20
        class_243 fallback = null;
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = RANDOM.method_43058() * Math.PI * 2.0;
            double distance = near + RANDOM.method_43058() * (far - near);
            // The height offset is -2 to +2 blocks around the eye position.
            class_243 spot = eye.method_1031(Math.cos(angle) * distance, RANDOM.method_43058() * 4.0 - 2.0, Math.sin(angle) * distance);
            if (fallback == null) fallback = spot;
            class_2338 block = class_2338.method_49638(spot);
            // Accepts a spot whose class_1944.field_9282 light is at most 1. After ten misses the
            // first candidate is used, so the result is never null.
            if (client.field_1687.method_8314(class_1944.field_9282, block) <= 1) {
                return spot;
            }
        }
        return fallback;
    }

    private static void play(class_310 client, short[] pcm, int rate, float volume, float progress) {
        float master = client.field_1690.method_1630(class_3419.field_15250);
        // With the category volume at zero, no OpenAL objects are created at all.
        if (master <= 0.0F) return;
        AL10.alGetError(); // clear stale error state so our checks below mean something

        int buffer = AL10.alGenBuffers();
        ShortBuffer data = MemoryUtil.memAllocShort(pcm.length);
        try {
            data.put(pcm).flip();
            AL10.alBufferData(buffer, AL10.AL_FORMAT_MONO16, data, rate);
        } finally {
            // alBufferData copies the samples into OpenAL, so the native staging buffer can be
            // freed straight away.
            MemoryUtil.memFree(data);
        }

        int source = AL10.alGenSources();
        // One check covers buffer creation, the upload and source creation, because the error
        // state was cleared first. On failure the buffer is deleted and nothing is added to
        // voices.
        if (AL10.alGetError() != AL10.AL_NO_ERROR) {
            AL10.alDeleteBuffers(buffer);
            return;
        }
        class_243 spot = darkSpot(client, progress);
        AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
        AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_FALSE);
        AL10.alSource3f(source, AL10.AL_POSITION, (float) spot.field_1352, (float) spot.field_1351, (float) spot.field_1350);
        // Linear model with reference 0 and max 56: gain falls from full at the listener to zero
        // at 56 blocks. Spots lie at most 34 blocks away horizontally, so a bleat is never fully
        // silenced by distance.
        AL10.alSourcei(source, AL10.AL_DISTANCE_MODEL, AL11.AL_LINEAR_DISTANCE);
        AL10.alSourcef(source, AL10.AL_REFERENCE_DISTANCE, 0.0F);
        AL10.alSourcef(source, AL10.AL_MAX_DISTANCE, 56.0F);
        AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, 1.0F);
        AL10.alSourcef(source, AL10.AL_GAIN, volume * master);
        AL10.alSourcef(source, AL10.AL_PITCH, 0.7F + RANDOM.method_43057() * 0.6F);
        AL10.alSourcePlay(source);
        voices.add(new Voice(source, buffer));
    }

    /**
     * LWJGL throws IllegalStateException here when no OpenAL context is current; every AL call in
     * tick is skipped then.
     */
    private static boolean openAlReady() {
        try {
            AL.getCapabilities();
            return true;
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    /**
     * Runs every tick, even while inactive, so voices that stop playing on their own release their
     * source and buffer.
     */
    private static void cleanup() {
        Iterator<Voice> iterator = voices.iterator();
        while (iterator.hasNext()) {
            Voice voice = iterator.next();
            int state = AL10.alGetSourcei(voice.source, AL10.AL_SOURCE_STATE);
            if (state == AL10.AL_STOPPED) {
                release(voice);
                iterator.remove();
            }
        }
    }

    /**
     * The source is deleted before its buffer because OpenAL refuses to delete a buffer still
     * attached to a source.
     */
    private static void release(Voice voice) {
        AL10.alSourceStop(voice.source);
        AL10.alDeleteSources(voice.source);
        AL10.alDeleteBuffers(voice.buffer);
    }

    // ---- Vorbis decode (lazy, once) ----

    private static void ensureDecoded(class_310 client) {
        // decodeFailed stops retrying on every bleat once all samples have failed; from then on
        // only the fallback plays.
        if (samples != null || decodeFailed) return;
        List<Sample> decoded = new ArrayList<>();
        for (String path : SAMPLES) {
            try {
                Sample sample = decode(client, class_2960.method_60656(path));
                if (sample != null) decoded.add(sample);
            } catch (Exception e) {
                ValneZa.LOGGER.warn("Could not decode {}", path, e);
            }
        }
        if (decoded.isEmpty()) {
            decodeFailed = true;
        } else {
            samples = decoded;
        }
    }

    private static Sample decode(class_310 client, class_2960 id) throws Exception {
        Optional<class_3298> resource = client.method_1478().method_14486(id);
        if (resource.isEmpty()) return null;
        byte[] bytes;
        try (InputStream in = resource.get().method_14482()) {
            bytes = in.readAllBytes();
        }
        ByteBuffer encoded = MemoryUtil.memAlloc(bytes.length);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            encoded.put(bytes).flip();
            IntBuffer channels = stack.mallocInt(1);
            IntBuffer rate = stack.mallocInt(1);
            ShortBuffer pcm = STBVorbis.stb_vorbis_decode_memory(encoded, channels, rate);
            if (pcm == null) return null;
            try {
                // A zero channel count is treated as one to avoid dividing by zero.
                int ch = Math.max(1, channels.get(0));
                short[] mono = new short[pcm.remaining() / ch];
                for (int i = 0; i < mono.length; i++) {
                    int sum = 0;
                    for (int c = 0; c < ch; c++) sum += pcm.get(i * ch + c);
                    // Averaging in an int avoids short overflow: stereo 30000 and 20000 gives
                    // 25000.
                    mono[i] = (short) (sum / ch); // downmix interleaved channels
                }
                return new Sample(mono, rate.get(0));
            } finally {
                // stb_vorbis allocates the PCM with malloc, so it is released through libc free,
                // not MemoryUtil.
                LibCStdlib.free(pcm);
            }
        } finally {
            MemoryUtil.memFree(encoded);
        }
    }
}
