// Stand-in for Minecraft's NoPenaltyTargeting: a random standable spot away from a point.
package net.minecraft;

public final class class_5532 {
	private class_5532() {}

	public static class_243 method_31511(class_1314 mob, int horizontal, int vertical, class_243 awayFrom) {
		class_5819 random = mob.method_59922();
		class_243 away = mob.method_19538().method_1020(awayFrom).method_18805(1, 0, 1);
		if (away.method_1027() < 1.0E-4) away = new class_243(1, 0, 0);
		away = away.method_1029();
		class_1937 world = mob.method_37908();
		for (int attempt = 0; attempt < 10; attempt++) {
			class_243 dir = away.method_1024((random.method_43057() - 0.5F) * 2.0F);
			double reach = 1 + random.method_43058() * (horizontal - 1);
			class_2338 column = class_2338.method_49638(mob.method_19538().method_1019(dir.method_1021(reach)));
			for (int dy = -vertical; dy <= vertical; dy++) {
				class_2338 p = column.method_10086(dy);
				// Unlike the game, which also weighs path penalties and whether the mob can reach
				// the spot, this stub only asks for an empty block and an empty block above it,
				// over a solid one.
				if (world.method_8320(p).method_26220(world, p).method_1110() && world.method_8320(p.method_10084()).method_26220(world, p.method_10084()).method_1110()
						&& !world.method_8320(p.method_10074()).method_26220(world, p.method_10074()).method_1110()) {
					return class_243.method_24955(p);
				}
			}
		}
		return null;
	}
}
