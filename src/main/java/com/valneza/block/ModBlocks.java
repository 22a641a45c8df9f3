package com.valneza.block;

import com.valneza.ValneZa;

import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/** All the blocks of the mod, registered in one place. */
public final class ModBlocks {

    private ModBlocks() {}

    /**
     * The sealed wall: copies the settings and drops of a vanilla block and picks as that
     * block, so it passes for it.
     */
    public static final class_2248 SEALED_WALL = class_2378.method_10230(class_7923.field_41175,
            ValneZa.id("sealed_wall"),
            new SealedWall(class_4970.class_2251.method_9630(class_2246.field_10467)
                    .method_16228(class_2246.field_10467)));

    /**
     * Calling this loads the class, which runs the static SEALED_WALL registration. It must run
     * during initialization.
     */
    public static void register() {
        // trigger classloading; no-op
    }

    private static final class SealedWall extends class_2248 {
        SealedWall(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected int method_9505(class_2680 state, class_1922 world, class_2338 pos) {
            // Returns 0 for every state and position.
            return 0;
        }

        @Override
        public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) {
            // Always hands out a stack of the copied vanilla block, never of the sealed wall, so
            // the wall passes for that block.
            return new class_1799(class_2246.field_10467);
        }
    }
}
