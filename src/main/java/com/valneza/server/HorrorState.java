/*
 * Keeps the progress of a playthrough as public fields that other code reads and changes directly.
 * method_75 writes every field to NBT under its own name, and fromNbt reads each one back into a
 * fresh instance. TYPE pairs the no-argument constructor, used when nothing has been saved yet,
 * with fromNbt, used for an existing save. get asks the server's saved-data storage for the
 * instance kept under one fixed key.
 */
package com.valneza.server;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2495;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Per-server progress flags, stored and looked up under the name "valneza". Every field saved
 * in method_75 must be read back in fromNbt under the same key.
 */
public class HorrorState extends class_18 {
    public boolean introDone;
    public boolean villagerDone;
    public boolean darkStareDone;
    public boolean cubeSpawned;
    public UUID cubeId;
    public long cubePos;
    public boolean cubeSeen;
    public final List<UUID> staleCubes = new ArrayList<>();
    public boolean finalNightStarted;
    public int finalNightTicks;
    public boolean ended;
    public boolean roomBuilt;
    public long roomCenter;
    public int roomDoor;
    public final LongOpenHashSet classicChunks
        = new LongOpenHashSet();
    public final List<int[]> warpSites = new ArrayList<>();  // four ints per site
    public boolean roomWatched;
    public boolean lookAwayDone;
    public boolean diggingDone;
    public final LongArrayList skyLights
        = new LongArrayList();

    /**
     * The first two arguments are how a new state is created and how a saved one is loaded. Adding
     * a field means touching both method_75 and fromNbt.
     */
    public static final class_18.class_8645<HorrorState> TYPE =
        new class_18.class_8645<>(HorrorState::new, HorrorState::fromNbt, null);

    public static HorrorState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE, "valneza");
    }

    @Override
    public class_2487 method_75(class_2487 nbt,
                                class_7225.class_7874 registries) {
        nbt.method_10556("introDone", introDone);
        nbt.method_10556("villagerDone", villagerDone);
        nbt.method_10556("darkStareDone", darkStareDone);
        nbt.method_10556("cubeSpawned", cubeSpawned);
        // A null cubeId is left out of the tag entirely rather than written. The presence check on
        // load then turns a missing key back into null.
        if (cubeId != null) nbt.method_25927("cubeId", cubeId);
        nbt.method_10544("cubePos", cubePos);
        nbt.method_10556("cubeSeen", cubeSeen);
        class_2499 stale = new class_2499();
        for (UUID id : staleCubes) stale.add(class_2512.method_25929(id));
        nbt.method_10566("staleCubes", stale);
        nbt.method_10556("finalNightStarted", finalNightStarted);
        nbt.method_10569("finalNightTicks", finalNightTicks);
        nbt.method_10556("ended", ended);
        nbt.method_10556("roomBuilt", roomBuilt);
        nbt.method_10544("roomCenter", roomCenter);
        nbt.method_10569("roomDoor", roomDoor);
        nbt.method_10564("classicChunks", classicChunks.toLongArray());
        class_2499 sites = new class_2499();
        // Each site is cloned, so the tag holds its own array instead of the one still in the live
        // list.
        for (int[] site : warpSites) sites.add(new class_2495(site.clone()));
        nbt.method_10566("warpSites", sites);
        nbt.method_10556("roomWatched", roomWatched);
        nbt.method_10556("lookAwayDone", lookAwayDone);
        nbt.method_10556("diggingDone", diggingDone);
        nbt.method_10564("skyLights", skyLights.toLongArray());
        return nbt;
    }

    public static HorrorState fromNbt(class_2487 nbt,
                                      class_7225.class_7874 registries) {
        HorrorState state = new HorrorState();
        // Keys that a save lacks read as false or 0. Older saves therefore load with every later
        // flag off and numbers at zero.
        state.introDone = nbt.method_10577("introDone");
        state.villagerDone = nbt.method_10577("villagerDone");
        state.darkStareDone = nbt.method_10577("darkStareDone");
        state.cubeSpawned = nbt.method_10577("cubeSpawned");
        if (nbt.method_25928("cubeId")) state.cubeId = nbt.method_25926("cubeId");
        state.cubePos = nbt.method_10537("cubePos");
        // Saves without cubeSeen count a spawned cube as already seen.
        state.cubeSeen = nbt.method_10545("cubeSeen") ? nbt.method_10577("cubeSeen") : state.cubeSpawned;
        class_2499 stale = nbt.method_10554("staleCubes", 11); // 11 = int array, as UUIDs are stored
        for (int i = 0; i < stale.size(); i++) state.staleCubes.add(class_2512.method_25930(stale.method_10534(i)));
        state.finalNightStarted = nbt.method_10577("finalNightStarted");
        state.finalNightTicks = nbt.method_10550("finalNightTicks");
        state.ended = nbt.method_10577("ended");
        state.roomBuilt = nbt.method_10577("roomBuilt");
        state.roomCenter = nbt.method_10537("roomCenter");
        state.roomDoor = nbt.method_10550("roomDoor");
        // A missing key reads as an empty array, which leaves the set empty. Because the set is a
        // hash set, duplicate chunk keys collapse and their order is not kept.
        for (long chunk : nbt.method_10565("classicChunks")) state.classicChunks.add(chunk);
        // Sites are stored as int arrays, so the list is read with element type 11, the same as
        // the UUIDs. A list saved with any other element type reads as empty.
        class_2499 sites = nbt.method_10554("warpSites", 11);
        for (int i = 0; i < sites.size(); i++) {
            int[] site = sites.method_36111(i);
            // Only arrays of exactly four ints are kept, matching the four-per-site layout.
            // Shorter or longer entries are dropped silently on load.
            if (site.length == 4) state.warpSites.add(site);
        }
        state.roomWatched = nbt.method_10577("roomWatched");
        state.lookAwayDone = nbt.method_10577("lookAwayDone");
        state.diggingDone = nbt.method_10577("diggingDone");
        // Like classicChunks, a missing key gives no entries. Unlike that set, this list keeps
        // duplicates and the order in which they were saved.
        for (long pos : nbt.method_10565("skyLights")) state.skyLights.add(pos);
        return state;
    }
}
