/*
 * Builds and registers the mod's entity types while the class is loading, each under the mod's
 * namespace through register(path, builder). Two of the types share one entity class and differ
 * only in size and tracking settings. register() then gives each type its default attributes, so
 * it must run after the fields exist, which touching this class ensures.
 */
package com.valneza.entity;

import com.valneza.ValneZa;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public final class ModEntities {

    private ModEntities() {
    }

    /**
     * Tracking range 16, with an update interval of 1.
     */
    public static final class_1299<WatcherEntity> SHADOW = register("shadow",
            class_1299.class_1300.method_5903(WatcherEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.95f)
                    .method_27299(16)
                    .method_27300(1));

    /**
     * Same entity class as SHADOW, but shorter and tracked over a smaller range.
     */
    public static final class_1299<WatcherEntity> DOUBLE = register("double",
            class_1299.class_1300.method_5903(WatcherEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.8f)
                    .method_27299(10));

    public static final class_1299<DarkCubeEntity> DARK_CUBE = register("dark_cube",
            class_1299.class_1300.method_5903(DarkCubeEntity::new, class_1311.field_17715)
                    .method_17687(1f, 1f)
                    .method_27299(8));

    private static <T extends class_1297> class_1299<T> register(String path, class_1299.class_1300<T> builder) {
        // The path is used both as the registry id's path and as the builder's own id.
        return class_2378.method_10230(class_7923.field_41177, ValneZa.id(path),
                builder.method_5905(path));
    }

    public static void register() {
        FabricDefaultAttributeRegistry.register(SHADOW, WatcherEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(DOUBLE, WatcherEntity.createAttributes());
        // Dark cubes take the base mob attributes with just one value raised, to 1000.
        FabricDefaultAttributeRegistry.register(DARK_CUBE, class_1308.method_26828()
                .method_26868(class_5134.field_23716, 1000));
    }
}
