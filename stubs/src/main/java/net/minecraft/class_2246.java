// Stand-in for Minecraft's Blocks: every block the mod names, plus what the flat world, doors and chests need.
// The ids are the stand-in's own choice where the mod gives no hint.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().air()));
	public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11529)));
	public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11535)));
	public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10382 = register("water", new class_2248(class_4970.class_2251.method_9637().water()));
	public static final class_2248 field_10102 = register("sand", new class_2346(class_4970.class_2251.method_9637().method_9626(class_2498.field_11526)));
	public static final class_2248 field_10534 = register("red_sand", new class_2346(class_4970.class_2251.method_9637().method_9626(class_2498.field_11526)));
	public static final class_2248 field_10255 = register("gravel", new class_2346(class_4970.class_2251.method_9637().method_9626(class_2498.field_11529)));
	public static final class_2248 field_9979 = register("sandstone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10344 = register("red_sandstone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10467 = register("cut_sandstone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10490 = register("smooth_stone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10174 = register("sea_lantern", new class_2248(class_4970.class_2251.method_9637().method_9631(15).method_9626(class_2498.field_11537)));
	public static final class_2248 field_37574 = register("verdant_froglight", new class_2248(class_4970.class_2251.method_9637().method_9631(15)));
	public static final class_2248 field_10107 = register("coal_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10458 = register("black_concrete", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10087 = register("black_stained_glass", new class_2506(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11537)));
	public static final class_2248 field_10503 = register("oak_leaves", new class_2397(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10431 = register("oak_log", new class_2465(class_4970.class_2251.method_9637().method_9626(class_2498.field_11547)));
	public static final class_2248 field_10161 = register("oak_planks", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11547)));
	public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9989 = register("mossy_cobblestone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10418 = register("coal_ore", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10212 = register("iron_ore", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10571 = register("gold_ore", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10442 = register("diamond_ore", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27114 = register("calcite", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_29032 = register("dripstone_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_28049 = register("smooth_basalt", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27159 = register("amethyst_block", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_27160 = register("budding_amethyst", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10415 = register("terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10491 = register("snow_block", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11543)));
	public static final class_2248 field_10376 = register("kelp", new class_2248(class_4970.class_2251.method_9637().water()));
	public static final class_2248 field_10238 = register("kelp_plant", new class_2248(class_4970.class_2251.method_9637().water()));
	public static final class_2248 field_9993 = register("seagrass", new class_2248(class_4970.class_2251.method_9637().water()));
	public static final class_2248 field_10463 = register("tall_seagrass", new class_2248(class_4970.class_2251.method_9637().water()));
	public static final class_2248 field_10182 = register("ice", new class_2248(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11537)));
	public static final class_2248 field_10449 = register("packed_ice", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11537)));
	public static final class_2248 field_10033 = register("glass", new class_2248(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11537)));
	public static final class_2248 field_10285 = register("glass_pane", new class_2389(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11537)));
	public static final class_2248 field_10576 = register("iron_bars", new class_2389(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11533)));
	public static final class_2248 field_10104 = register("bricks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10056 = register("stone_bricks", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_9980 = register("crafting_table", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11547)));
	public static final class_2248 field_10336 = register("bookshelf", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11547)));
	public static final class_2248 field_10099 = register("hay_block", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10359 = register("white_wool", new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11543)));
	public static final class_2248 field_10360 = register("smooth_quartz", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_16332 = register("smoker", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10611 = register("white_terracotta", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10361 = register("chiseled_sandstone", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_17350 = register("campfire", new class_2248(class_4970.class_2251.method_9637().method_22488().method_9631(15).method_9626(class_2498.field_11547).entity()));
	public static final class_2248 field_10149 = register("oak_door", new class_2323(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11547)));
	public static final class_2248 field_10034 = register("chest", new class_2248(class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11547).entity()));
	public static final class_2248 field_10479 = register("short_grass", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10214 = register("tall_grass", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10112 = register("fern", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10313 = register("large_fern", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10428 = register("dead_bush", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_16999 = register("sweet_berry_bush", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10597 = register("vine", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28411 = register("glow_lichen", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28680 = register("cave_vines", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28686 = register("hanging_roots", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28677 = register("big_dripleaf", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28678 = register("big_dripleaf_stem", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28679 = register("small_dripleaf", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28682 = register("moss_carpet", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28683 = register("azalea", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28684 = register("flowering_azalea", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28675 = register("cave_vines_plant", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28676 = register("spore_blossom", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_28048 = register("pointed_dripstone", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_42750 = register("pink_petals", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10211 = register("bamboo", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10424 = register("sugar_cane", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10029 = register("cactus", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10588 = register("lily_pad", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10477 = register("snow", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_27879 = register("small_amethyst_bud", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_37546 = register("mangrove_propagule", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_37544 = register("frogspawn", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_10302 = register("cocoa", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));
	public static final class_2248 field_9995 = register("poppy", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9626(class_2498.field_11535)));

	private class_2246() {}

	private static class_2248 register(String id, class_2248 block) { return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block); }
}
