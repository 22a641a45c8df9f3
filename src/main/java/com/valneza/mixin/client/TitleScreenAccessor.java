/*
 * Exposes setters for two title-screen fields so other code can change its splash text and
 * background fade.
 */
package com.valneza.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_442;
import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_442.class)
public interface TitleScreenAccessor {

    @Accessor("splashText")
    void valneza$setSplashText(class_8519 splashText);

    /**
     * Mutable is needed because this field is final; without it the accessor could not write to
     * it.
     */
    @Mutable
    @Accessor("doBackgroundFade")
    void valneza$setDoBackgroundFade(boolean doBackgroundFade);
}
