/*
 * Picks, on every frame, which of two prebuilt humanoid models the watcher is drawn with and which
 * texture it wears, both from the skin of the client's own player. The constructor builds both
 * models and keeps them in fields. Rendering swaps the inherited model field to one of them before
 * handing off to the superclass. The texture lookup reads the same skin again through skin().
 */
package com.valneza.client.render;

import com.valneza.ValneZa;
import com.valneza.entity.WatcherEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_8685;
import net.minecraft.class_909;
import net.minecraft.class_970;

/**
 * Draws the watcher in the local player's skin when asked, and flat black otherwise. The model
 * layout (wide or slim arms) follows the skin the player is wearing at the time of rendering.
 */
@Environment(EnvType.CLIENT)
public class WatcherRenderer extends class_909<WatcherEntity, class_591<WatcherEntity>> {

    /** Flat black texture for watchers that don't wear the player's skin. */
    private static final class_2960 BLACK = ValneZa.id("textures/entity/shadow.png");

    /**
     * Fixed per renderer instance, so one entity type can get a skinned renderer and another a
     * black one.
     */
    private final boolean wearsPlayerSkin;
    private final class_591<WatcherEntity> wide;
    private final class_591<WatcherEntity> slim;

    public WatcherRenderer(class_5617.class_5618 context, boolean wearsPlayerSkin) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0f);
        this.wearsPlayerSkin = wearsPlayerSkin;
        // The superclass already holds the wide model passed to super, so it is kept here to swap
        // back to later.
        this.wide = field_4737;
        this.slim = new class_591<>(context.method_32167(class_5602.field_27581), true);
        // The extra layer built from two more models is added only for skin-wearing watchers.
        if (wearsPlayerSkin) {
            method_4046(new class_970<>(this,
                    new class_572<>(context.method_32167(class_5602.field_27579)),
                    new class_572<>(context.method_32167(class_5602.field_27580)),
                    context.method_48481()));
        }
    }

    @Override
    public void method_4054(WatcherEntity watcher, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 vertices, int light) {
        class_8685 skin = skin();
        // A skin with the slim model picks slim. A skin with any other model picks wide. With no
        // player, or a black watcher, it is wide as well.
        field_4737 = wearsPlayerSkin && skin != null && skin.comp_1629() == class_8685.class_7920.field_41122 ? slim : wide;
        super.method_4054(watcher, yaw, tickDelta, matrices, vertices, light);
    }

    @Override
    public class_2960 method_3931(WatcherEntity watcher) {
        if (!wearsPlayerSkin) return BLACK;
        class_8685 skin = skin();
        // With no local player, the default texture is used in place of a skin.
        return skin != null ? skin.comp_1626() : class_1068.method_4649();
    }

    private static class_8685 skin() {
        class_310 client = class_310.method_1551();
        // Null when the client has no player entity, which both callers handle.
        return client.field_1724 != null ? client.field_1724.method_52814() : null;
    }
}
