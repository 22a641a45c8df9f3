/*
 * Replaces grass and foliage colours with fixed values whenever ClientHorror.classicColors() is
 * true at the moment of the call; otherwise the vanilla lookup runs unchanged.
 */
package com.valneza.mixin.client;

import com.valneza.client.ClientHorror;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1163.class)
public abstract class BiomeColorsMixin {

    private static final int CLASSIC_GRASS = 0x7CC24E;
    private static final int CLASSIC_FOLIAGE = 0x5BA332;

    /**
     * Setting the return value at HEAD cancels the rest of the method, so the biome-based colour
     * is never computed and every position gets the same colour.
     */
    @Inject(method = "getGrassColor", at = @At("HEAD"), cancellable = true)
    private static void valneza$classicGrass(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        if (ClientHorror.classicColors()) {
            cir.setReturnValue(CLASSIC_GRASS);
        }
    }

    @Inject(method = "getFoliageColor", at = @At("HEAD"), cancellable = true)
    private static void valneza$classicFoliage(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        if (ClientHorror.classicColors()) {
            cir.setReturnValue(CLASSIC_FOLIAGE);
        }
    }
}
