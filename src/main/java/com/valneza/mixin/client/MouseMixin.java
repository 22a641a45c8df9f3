package com.valneza.mixin.client;

import com.valneza.client.ClientHorror;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;
import net.minecraft.class_3540;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ends mouse look for the duration of the input lock.
 *
 * <p>The cursor deltas accumulated while the lock holds are discarded, and the smoothing of both
 * axes is cleared with them, so no movement made during the lock turns the camera afterwards.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseMixin {

    @Shadow @Final private class_3540 field_1793;
    @Shadow @Final private class_3540 field_1782;
    @Shadow private double field_1789;
    @Shadow private double field_1787;

    /**
     * Runs at the start of every update, so the deltas are zeroed before they can become camera
     * rotation.
     */
    @Inject(method = "updateMouse(D)V", at = @At("HEAD"))
    private void valneza$dropLockedMovement(double timeDelta, CallbackInfo info) {
        if (!ClientHorror.inputLocked()) {
            return;
        }
        // Both accumulated axes are dropped, not just one.
        field_1789 = 0;
        field_1787 = 0;
        // The smoothers are reset too. Otherwise their stored motion would turn the camera once
        // the lock ends.
        field_1793.method_15428();
        field_1782.method_15428();
    }
}
