package com.valneza.mixin;

import com.valneza.entity.WatcherEntity;
import com.valneza.server.EntityControl;

import net.minecraft.class_1308;
import net.minecraft.class_3486;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Takes over the AI tick of mobs that {@link EntityControl} has a mode for, on the server only.
 *
 * <p>A frozen mob stops its navigation and all movement input, keeping only its swimming state
 * in deep water. Any other mode skips the mob's own AI and just ticks its navigation, move and
 * look controls, so it carries on along whatever path it was given. Mobs without a mode run
 * their AI as usual.
 */
@Mixin(class_1308.class)
public abstract class MobEntityMixin {

    /**
     * Injected at HEAD and cancelled below, so for a controlled mob no part of the vanilla AI tick
     * runs. A mob without a mode falls through unchanged.
     */
    @Inject(method = "tickNewAi", at = @At("HEAD"), cancellable = true)
    private void valneza$overrideAi(CallbackInfo ci) {
        class_1308 self = (class_1308) (Object) this;
        // Control is decided on the server only.
        if (self.method_37908().field_9236) return;
        EntityControl.Mode mode = EntityControl.get(self);
        // Mobs that are not controlled run their own AI.
        if (mode == null) return;

        if (mode == EntityControl.Mode.FROZEN) {
            // Stops the path and zeroes every movement input on each tick, so nothing set earlier
            // keeps pushing the mob.
            self.method_5942().method_6340();
            self.method_5930(0f);
            self.method_5938(0f);
            self.method_5976(0f);
            // Keeps a mob in deep water swimming; watchers never swim.
            self.method_6100(!(self instanceof WatcherEntity) && self.method_5799()
                    && self.method_5861(class_3486.field_15517) > self.method_29241());
        } else {
            // Follow the current path without running any goals.
            self.method_5942().method_6360();
            // Runs after navigation, so the move control works toward this tick's waypoint.
            self.method_5962().method_6240();
            self.method_5993().method_6234();
        }
        // Cancelled in both modes, so goals never run while the mob has a mode.
        ci.cancel();
    }
}
