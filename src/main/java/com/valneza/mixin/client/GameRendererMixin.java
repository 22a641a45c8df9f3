package com.valneza.mixin.client;

import com.valneza.client.ClientHorror;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The stare's zoom: the field of view of every frame is scaled by the stare's multiplier, which is 1 when no stare
 * runs.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void valneza$zoom(float tickDelta, CallbackInfoReturnable<Double> cir) {
        cir.setReturnValue(cir.getReturnValue() * ClientHorror.fovMultiplier(tickDelta));
    }
}
