package com.valneza.server;

import net.minecraft.class_1937;
import net.minecraft.class_2818;

import org.jetbrains.annotations.Nullable;

/**
 * Reading the world without forcing it: use only what is already loaded. Nothing here ever loads
 * or generates a chunk.
 */
public final class Chunks {

    private Chunks() {
    }

    /** The already-loaded chunk at the given chunk coordinates, or {@code null}. */
    @Nullable
    public static class_2818 ready(class_1937 world, int chunkX, int chunkZ) {
        return world.method_8398().method_21730(chunkX, chunkZ);
    }

    public static boolean isReady(class_1937 world, int chunkX, int chunkZ) {
        return ready(world, chunkX, chunkZ) != null;
    }

    /** Whether every chunk within a square of {@code radius} blocks around the block at {@code (x, z)} is loaded. */
    public static boolean areaReady(class_1937 world, int x, int z, int radius) {
        // For example, x 20, z -3 and radius 8 cover blocks 12..28 by -11..5, which is chunks 0..1
        // by -1..0.
        return areaReady(world, x - radius, z - radius, x + radius, z + radius);
    }

    /** Whether every chunk the inclusive block rectangle touches is loaded. */
    public static boolean areaReady(class_1937 world, int minX, int minZ, int maxX, int maxZ) {
        // An arithmetic shift floors, so negative coordinates land in the right chunk: -1 >> 4 is
        // -1, not 0.
        int fromX = minX >> 4;
        int toX = maxX >> 4;
        int fromZ = minZ >> 4;
        int toZ = maxZ >> 4;
        // Stops at the first unloaded chunk. If a minimum exceeds its maximum, no chunk is checked
        // and the area counts as ready.
        for (int cx = fromX; cx <= toX; cx++) {
            for (int cz = fromZ; cz <= toZ; cz++) {
                if (!isReady(world, cx, cz)) return false;
            }
        }
        return true;
    }
}
