// Stand-in for Minecraft's SpawnHelper: now and then a farm animal (creature) and a zombie (monster) spawn on the
// surface of a loaded chunk near a player.
package net.minecraft;

import java.util.List;

public final class class_1948 {
	private static final List<class_1299<? extends class_1308>> CREATURES = List.of(class_1299.field_6085, class_1299.field_6093, class_1299.field_6132, class_1299.field_6115);

	private class_1948() {}

	/** Every 100 ticks, one try per group in a random loaded chunk within four chunks of a player. */
	public static void spawn(class_3218 world) {
		if (world.method_8510() % 100 != 0 || world.method_18456().isEmpty() || !world.method_8450().method_20746(class_1928.field_19390).method_20753()) return;
		class_5819 random = world.method_8409();
		class_1923 at = world.method_18456().get(0).method_31476();
		for (class_1311 group : new class_1311[] {class_1311.field_6294, class_1311.field_6302}) {
			class_2818 chunk = world.method_8398().method_21730(at.field_9181 + random.method_43048(9) - 4, at.field_9180 + random.method_43048(9) - 4);
			if (chunk != null) spawnEntitiesInChunk(group, world, chunk);
		}
	}

	public static void spawnEntitiesInChunk(class_1311 group, class_3218 world, class_2818 chunk) {
		class_5819 random = world.method_8409();
		class_1299<? extends class_1308> type = group == class_1311.field_6294 ? CREATURES.get(random.method_43048(CREATURES.size()))
				: group == class_1311.field_6302 ? class_1299.field_6051 : null;
		if (type == null) return;
		int x = chunk.method_12004().method_8326() + random.method_43048(16), z = chunk.method_12004().method_8328() + random.method_43048(16);
		int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
		class_1308 mob = type.method_5883(world);
		mob.method_5808(x + 0.5, y, z + 0.5, random.method_43057() * 360, 0);
		world.method_8649(mob);
	}
}
