package com.valneza.mixin.client;

import com.valneza.client.ClientHorror;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every sound the client plays passes the horror sound filter first, and the chorus lets go of its voices before the
 * sound device closes.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public abstract class SoundSystemMixin {

    /** A sound the filter refuses never starts. */
    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void valneza$filter(class_1113 sound, CallbackInfo ci) {
        if (!ClientHorror.allowSound(sound)) {
            ci.cancel();
        }
    }

    /** Runs before the device is closed, so nothing of the chorus is still playing on it. */
    @Inject(method = "stop()V", at = @At("HEAD"))
    private void valneza$deviceClosing(CallbackInfo ci) {
        ClientHorror.soundDeviceClosing();
    }
}
