/*
 * Each of these injections checks ClientHorror.finalNight() at the start of the call and, when it
 * is true, returns a zero value and skips the vanilla method. Because the check runs on every
 * call, the sky changes as soon as the flag flips and returns to normal once it clears.
 */
package com.valneza.mixin.client;

import com.valneza.client.ClientHorror;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-only presentation: on the final night the sky and clouds turn black, the stars are
 * gone and the sky gives no light.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientWorldMixin {

    /**
     * A zero vector is pure black, so the sky colour is black regardless of camera position or
     * time.
     */
    @Inject(method = "getSkyColor", at = @At("HEAD"), cancellable = true)
    private void valneza$blackSky(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<class_243> cir) {
        if (ClientHorror.finalNight()) {
            cir.setReturnValue(class_243.field_1353);
        }
    }

    /**
     * Also returns the zero vector, so the clouds turn black like the sky.
     */
    @Inject(method = "getCloudsColor", at = @At("HEAD"), cancellable = true)
    private void valneza$blackClouds(float tickDelta, CallbackInfoReturnable<class_243> cir) {
        if (ClientHorror.finalNight()) {
            cir.setReturnValue(class_243.field_1353);
        }
    }

    /**
     * A brightness of 0 makes the stars invisible.
     */
    @Inject(method = "getStarBrightness", at = @At("HEAD"), cancellable = true)
    private void valneza$noStars(float tickDelta, CallbackInfoReturnable<Float> cir) {
        if (ClientHorror.finalNight()) {
            cir.setReturnValue(0.0F);
        }
    }

    /**
     * A sky brightness of 0 is what makes the sky give no light.
     */
    @Inject(method = "getSkyBrightness", at = @At("HEAD"), cancellable = true)
    private void valneza$noSkyLight(float tickDelta, CallbackInfoReturnable<Float> cir) {
        if (ClientHorror.finalNight()) {
            cir.setReturnValue(0.0F);
        }
    }
}
