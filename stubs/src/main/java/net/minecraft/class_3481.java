// Stand-in for Minecraft's BlockTags: the tags the mod asks about, holding the stand-in's blocks of that kind.
package net.minecraft;

/**
 * Each tag's blocks are fixed when the class loads, unlike the game, which fills tags from data
 * packs and can refill them on reload; tags built with no blocks, such as stairs, slabs, walls or
 * fences, match nothing here, though the game's hold many blocks.
 */
public final class class_3481 {
	public static final class_6862<class_2248> field_15459 = class_6862.of("stairs");
	public static final class_6862<class_2248> field_15466 = class_6862.of("sand", class_2246.field_10102, class_2246.field_10534);
	public static final class_6862<class_2248> field_15469 = class_6862.of("slabs");
	public static final class_6862<class_2248> field_15471 = class_6862.of("planks", class_2246.field_10161);
	public static final class_6862<class_2248> field_15475 = class_6862.of("logs", class_2246.field_10431, class_2246.field_10511);
	public static final class_6862<class_2248> field_15480 = class_6862.of("ice", class_2246.field_10182, class_2246.field_10449, class_2246.field_10384);
	public static final class_6862<class_2248> field_15481 = class_6862.of("wool", class_2246.field_10359);
	public static final class_6862<class_2248> field_15487 = class_6862.of("trapdoors");
	public static final class_6862<class_2248> field_15494 = class_6862.of("wooden_doors", class_2246.field_10149);
	public static final class_6862<class_2248> field_15495 = class_6862.of("doors", class_2246.field_10149);
	public static final class_6862<class_2248> field_15503 = class_6862.of("leaves", class_2246.field_10503, class_2246.field_10539);
	public static final class_6862<class_2248> field_15504 = class_6862.of("walls");
	public static final class_6862<class_2248> field_16443 = class_6862.of("beds");
	public static final class_6862<class_2248> field_16584 = class_6862.of("fences");
	public static final class_6862<class_2248> field_20338 = class_6862.of("flowers", class_2246.field_9995);
	public static final class_6862<class_2248> field_23062 = class_6862.of("gold_ores", class_2246.field_10571);
	public static final class_6862<class_2248> field_25806 = class_6862.of("base_stone_overworld", class_2246.field_10340, class_2246.field_10474);
	public static final class_6862<class_2248> field_28988 = class_6862.of("iron_ores", class_2246.field_10212);
	public static final class_6862<class_2248> field_28989 = class_6862.of("diamond_ores", class_2246.field_10442);
	public static final class_6862<class_2248> field_28990 = class_6862.of("redstone_ores");
	public static final class_6862<class_2248> field_28991 = class_6862.of("lapis_ores");
	public static final class_6862<class_2248> field_29193 = class_6862.of("coal_ores", class_2246.field_10418, class_2246.field_29219);
	public static final class_6862<class_2248> field_29194 = class_6862.of("emerald_ores");
	public static final class_6862<class_2248> field_29195 = class_6862.of("copper_ores");
	public static final class_6862<class_2248> field_29822 = class_6862.of("dirt", class_2246.field_10566, class_2246.field_10219);
	public static final class_6862<class_2248> field_36265 = class_6862.of("terracotta", class_2246.field_10415, class_2246.field_10611);
	private class_3481() {}
}
