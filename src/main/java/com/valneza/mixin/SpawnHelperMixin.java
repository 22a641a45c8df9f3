/*
 * Cancels the chunk's whole natural-spawn pass for a mob group whenever the director says to skip
 * that group in that world. Nothing is spawned, and the rest of the method never runs.
 */
package com.valneza.mixin;

import com.valneza.server.Director;

import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Natural spawning asks the director first: a group it skips spawns nothing in the chunk.
 */
@Mixin(class_1948.class)
public abstract class SpawnHelperMixin {

    @Inject(method = "spawnEntitiesInChunk", at = @At("HEAD"), cancellable = true)
    private static void valneza$skip(class_1311 group, class_3218 world, class_2818 chunk, CallbackInfo ci) {
        // The injection is cancellable and sits at HEAD, so a cancel here happens before any spawn
        // attempt in the chunk.
        if (Director.skipsNaturalSpawns(world, group)) {
            ci.cancel();
        }
    }
}
