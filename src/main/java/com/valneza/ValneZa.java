/*
 * Registers the mod's blocks, entities and a server-to-client payload type once at initialization,
 * then routes server events to one shared Director. Director.start runs on server start and
 * Director.stop on stopping; every other handler fetches the current Director and does nothing
 * when it is null, so events outside that window are dropped. The block-use handler returns the
 * same constant result for every use.
 */
package com.valneza;

import com.valneza.block.ModBlocks;
import com.valneza.entity.ModEntities;
import com.valneza.net.HorrorPayload;
import com.valneza.server.Director;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point: registers blocks, entities and the horror payload, and forwards
 * server events to the running {@link Director}.
 */
public class ValneZa implements ModInitializer {

    public static final String MOD_ID = "valneza";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in the mod's namespace, for example id("sealed_wall") gives
     * valneza:sealed_wall.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ModBlocks.register();
        ModEntities.register();
        // The payload type is registered here at startup, before the server starts and any
        // HorrorPayload is sent.
        PayloadTypeRegistry.playS2C().register(HorrorPayload.ID, HorrorPayload.CODEC);

        ServerLifecycleEvents.SERVER_STARTED.register(Director::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> Director.stop());
        // Runs at the end of every server tick, so the Director advances once per tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Director d = Director.get();
            if (d != null) d.tick();
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            Director d = Director.get();
            if (d != null) d.onEntityLoad(entity, level);
        });

        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            Director d = Director.get();
            if (d != null && !level.field_9236 && player instanceof class_3222 sp) {
                d.onUseBlock(sp, hit.method_17777());
            }
            return class_1269.field_5811;
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            Director d = Director.get();
            if (d != null) d.onJoin(handler.method_32311());
        });
    }
}
