/*
 * Describes a horror event as a kind code, a position and an int argument. CODEC pairs each
 * component with its accessor in declaration order and rebuilds records through the constructor.
 * of() builds events that need no position.
 */
package com.valneza.net;

import com.valneza.ValneZa;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server-to-client cue for a horror event. {@code pos} carries an optional
 * world position ({@code class_2338.field_10980} when unused); {@code arg} is a
 * kind-specific int.
 */
public record HorrorPayload(int kind, class_2338 pos, int arg) implements class_8710 {

    /**
     * Kind codes are plain ints, and nothing in this record checks that a kind is one of them.
     */
    public static final int DARK_STARE = 1;
    public static final int CHORUS = 2;
    public static final int SILENCE = 3;
    public static final int CREDITS = 4;

    public static final class_8710.class_9154<HorrorPayload> ID =
            new class_8710.class_9154<>(ValneZa.id("event"));

    /**
     * The constructor receives the values in the same order the accessors are listed, so kind, pos
     * and arg must stay aligned with the record's components.
     */
    public static final class_9139<class_9129, HorrorPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48550, HorrorPayload::kind,
                    class_2338.field_48404, HorrorPayload::pos,
                    class_9135.field_48550, HorrorPayload::arg,
                    HorrorPayload::new);

    /**
     * Fills pos with the unused marker, so of(CHORUS, 0) gives kind 2, that marker position and
     * arg 0.
     */
    public static HorrorPayload of(int kind, int arg) {
        return new HorrorPayload(kind, class_2338.field_10980, arg);
    }

    /**
     * Returns the shared ID constant, so every instance reports the identifier built from
     * ValneZa.id("event").
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
