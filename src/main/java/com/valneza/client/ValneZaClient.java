package com.valneza.client;

import com.valneza.client.render.DarkCubeRenderer;
import com.valneza.client.render.WatcherRenderer;
import com.valneza.entity.DarkCubeEntity;
import com.valneza.entity.ModEntities;
import com.valneza.mixin.client.TitleScreenAccessor;
import com.valneza.net.HorrorPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_3928;
import net.minecraft.class_424;
import net.minecraft.class_434;
import net.minecraft.class_435;
import net.minecraft.class_442;

/**
 * Client side of Hollow Days: renderers and the horror-event plumbing.
 * The horror itself arrives as S2C packets produced by {@code com.valneza.server.Director}.
 */
@Environment(EnvType.CLIENT)
public class ValneZaClient implements ClientModInitializer {

    /** Dark overlay drawn over loading and message screens. */
    private static final int LOADING_SHADE = 0xEC000000;

    @Override
    public void onInitializeClient() {
        // Watcher renderers: the shadow and the double.
        EntityRendererRegistry.register(ModEntities.SHADOW,
                ctx -> new WatcherRenderer(ctx, false));
        EntityRendererRegistry.register(ModEntities.DOUBLE,
                ctx -> new WatcherRenderer(ctx, true));

        EntityRendererRegistry.register(ModEntities.DARK_CUBE, DarkCubeRenderer::new);

        // The cube's client-side frenzy effects are injected here, so the entity class
        // needs no reference to client code.
        DarkCubeEntity.clientFrenzyEffects = CubeNoise::tick;

        // -------------------------------------------------------------- horror receiver
        ClientPlayNetworking.registerGlobalReceiver(HorrorPayload.ID,
                (payload, context) -> context.client().execute(() -> ClientHorror.onEvent(payload)));

        // At startup, set this client option to zero and save it.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            client.field_1690.method_45581().method_41748(0.0);
            client.field_1690.method_1640();
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ClientHorror.clientStopping());

        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // The title screen shows no splash text and no background fade.
            if (screen instanceof class_442 title) {
                ((TitleScreenAccessor) title).valneza$setSplashText(null);
                ((TitleScreenAccessor) title).valneza$setDoBackgroundFade(false);
            }

            // Loading and message screens are darkened by an overlay.
            if (screen instanceof class_3928 || screen instanceof class_434
                    || screen instanceof class_435 || screen instanceof class_424) {
                // The overlay is drawn after the screen itself, covering the whole screen.
                ScreenEvents.afterRender(screen).register(
                        (s, ctx, mx, my, delta) -> ctx.method_25294(0, 0, s.field_22789, s.field_22790, LOADING_SHADE));
            }
        });

        // The per-tick horror state (gamma, palette, pending and running stares, chorus) advances
        // at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(ClientHorror::tick);

        // The stare is applied every rendered frame, not only every tick.
        WorldRenderEvents.START.register(ctx -> ClientHorror.onFrame(ctx.tickCounter().method_60637(true)));

        // Reset is queued onto the client thread too, so it cannot interleave with onEvent.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(ClientHorror::reset));
    }
}
