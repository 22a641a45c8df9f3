package com.valneza.server;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1308;

/**
 * Yaratıklara atanmış kontrol kipleri (FROZEN, PUPPET); zayıf referanslarla tutulur.
 */
public final class EntityControl {

    public enum Mode { FROZEN, PUPPET }

    /**
     * Weak keys let a mob that is no longer referenced lose its mode without an explicit clear.
     */
    private static final Map<class_1308, Mode> MODES = new WeakHashMap<>();

    private EntityControl() {
    }

    public static void set(class_1308 mob, Mode mode) {
        MODES.put(mob, mode);
    }

    public static void clear(class_1308 mob) {
        MODES.remove(mob);
    }

    public static Mode get(class_1308 mob) {
        return MODES.isEmpty() ? null : MODES.get(mob);
    }

    /** Yeni bir dünyada eski bellek sızmasın. */
    public static void clearAll() {
        MODES.clear();
    }
}
