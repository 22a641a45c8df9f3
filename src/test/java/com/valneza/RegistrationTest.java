/*
 * Checks what the mod's entrypoint registers once a host has booted. The sealed_wall block must
 * sit under the mod's id and pass for the vanilla block it copies in settings, drops, picked item
 * and blockstate model. Three entity types must have a first attribute of 1000 on a fresh
 * instance, and the shadow a second attribute of 64. A codec must also be registered for
 * HorrorPayload's id among the server-to-client payload types.
 */
package com.valneza;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valneza.block.ModBlocks;
import com.valneza.entity.ModEntities;
import com.valneza.net.HorrorPayload;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Driver;

/** What the entrypoint registers, seen through the host's registries. */
class RegistrationTest {

	@TempDir
	static Path run;

	@Test
	void registersTheWallTheEntitiesAndThePayload() throws Exception {
		// The block checks need only the boot; the entity checks need the world opened further
		// down.
		Driver host = Driver.boot(run);

		assertSame(ModBlocks.SEALED_WALL, class_7923.field_41175.method_10223(ValneZa.id("sealed_wall")));
		// It passes for the block it copies: same settings, same drops, picks as that block, looks like it.
		assertTrue(ModBlocks.SEALED_WALL.settings().sameAs(class_2246.field_10467.settings()));
		assertEquals(class_2246.field_10467.method_26162(), ModBlocks.SEALED_WALL.method_26162());
		assertSame(class_2246.field_10467.method_8389(), ModBlocks.SEALED_WALL.method_9574(null, class_2338.field_10980,
				ModBlocks.SEALED_WALL.method_9564()).method_7909());
		// Reads the blockstate file through the client's resources, and orElseThrow fails the test
		// if the file is absent. The file must name the model path built from the copied block's
		// registry id.
		try (InputStream in = host.client.method_1478().method_14486(ValneZa.id("blockstates/sealed_wall.json")).orElseThrow().method_14482()) {
			class_2960 copied = class_7923.field_41175.method_10221(class_2246.field_10467);
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"minecraft:block/" + copied.method_12832() + "\""));
		}

		host.open(run.resolve("world"), 1, 0.5, 0.5);
		for (String path : new String[] {"shadow", "double", "dark_cube"}) {
			class_1299<?> type = class_7923.field_41177.method_10223(ValneZa.id(path));
			class_1297 entity = type.method_5883(host.world());
			// Each type is created in the open world and cast to class_1309, so a type whose
			// instances are not one fails here. The attribute must equal 1000 exactly.
			assertEquals(1000, ((class_1309) entity).method_45325(class_5134.field_23716), path);
		}
		assertEquals(64, ModEntities.SHADOW.method_5883(host.world()).method_45325(class_5134.field_23717));
		// Passes only if looking up the codec for HorrorPayload.ID throws nothing.
		assertDoesNotThrow(() -> PayloadTypeRegistry.playS2C().codec(HorrorPayload.ID));
	}
}
