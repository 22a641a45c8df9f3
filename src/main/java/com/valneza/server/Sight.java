package com.valneza.server;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2818;
import net.minecraft.class_3532;

/**
 * Line-of-sight checks: whether a player sees an entity or a point.
 *
 * <p>{@link #noticed} is the loose one: the eye or the centre of the body within an
 * angle of the player's view and a clear line to it. {@link #hidden} only asks about
 * the entity's eye: far off the view, or behind something.
 */
public final class Sight {

	/** Within this many degrees of looking straight at the point, it has been noticed. */
	public static final double NOTICE_ANGLE = 40.0;

	/** More than this many degrees off the player's view counts as hidden. */
	public static final double HIDDEN_ANGLE = 75.0;

	private Sight() {}

	/** Angle, in degrees, between where the player is looking and the point. 0 is dead centre. */
	public static double angleTo(class_1657 player, class_243 point) {
		class_243 eye = player.method_33571();
		return angle(eye.field_1352, eye.field_1351, eye.field_1350, player.method_5828(1.0F), point.field_1352, point.field_1351, point.field_1350);
	}

	private static double angle(double eyeX, double eyeY, double eyeZ, class_243 look, double targetX, double targetY, double targetZ) {
		double dx = targetX - eyeX;
		double dy = targetY - eyeY;
		double dz = targetZ - eyeZ;
		double length = dx * dx + dy * dy + dz * dz;
		// A point at the eye itself counts as dead centre, which also keeps the division below
		// from dividing by zero.
		if (length < 1.0E-6) return 0;
		length = Math.sqrt(length);

		// The dot product is cos(angle), clamped so acos never sees a value outside [-1, 1].
		double dot = dx / length * look.field_1352 + dy / length * look.field_1351 + dz / length * look.field_1350;
		return Math.toDegrees(Math.acos(class_3532.method_15350(dot, -1.0, 1.0)));
	}

	/**
	 * Whether the straight line between two points crosses no opaque block. Walks the
	 * line in small steps, asking each block once. The blocks holding the two ends are
	 * not tested, and a chunk that is not ready counts as blocked.
	 */
	public static boolean clearLine(class_1937 world, class_243 from, class_243 to) {
		return clearLine(world, from.field_1352, from.field_1351, from.field_1350, to.field_1352, to.field_1351, to.field_1350);
	}

	private static boolean clearLine(class_1937 world, double fromX, double fromY, double fromZ, double toX, double toY, double toZ) {
		double dx = toX - fromX;
		double dy = toY - fromY;
		double dz = toZ - fromZ;
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// Ends under half a block apart count as clear without any block being tested.
		if (length < 0.5) return true;

		int steps = (int) Math.ceil(length / 0.3);
		int fromBlockX = class_3532.method_15357(fromX), fromBlockY = class_3532.method_15357(fromY), fromBlockZ = class_3532.method_15357(fromZ);
		int toBlockX = class_3532.method_15357(toX), toBlockY = class_3532.method_15357(toY), toBlockZ = class_3532.method_15357(toZ);
		int lastX = 0, lastY = 0, lastZ = 0;
		// Until the first block is recorded the last coordinates are only placeholders, so a real
		// block at 0, 0, 0 is not skipped as a repeat.
		boolean any = false;
		class_2338.class_2339 pos = new class_2338.class_2339();

		// The chunk is kept while the steps stay in the same column.
		class_2818 chunk = null;
		int chunkX = 0, chunkZ = 0;

		for (int i = 1; i < steps; i++) {
			double t = (double) i / steps;

			int x = class_3532.method_15357(fromX + dx * t);
			int y = class_3532.method_15357(fromY + dy * t);
			int z = class_3532.method_15357(fromZ + dz * t);

			// Consecutive steps usually share a block, so each block is asked about once.
			if (any && x == lastX && y == lastY && z == lastZ) continue;
			lastX = x;
			lastY = y;
			lastZ = z;
			any = true;

			// The blocks at either end of the line are not tested.
			if (x == fromBlockX && y == fromBlockY && z == fromBlockZ) continue;
			if (x == toBlockX && y == toBlockY && z == toBlockZ) continue;

			// The shift floors negative coordinates too: x = -1 is in chunk column -1, not 0.
			if (chunk == null || chunkX != x >> 4 || chunkZ != z >> 4) {
				chunkX = x >> 4;
				chunkZ = z >> 4;
				chunk = Chunks.ready(world, chunkX, chunkZ);
				if (chunk == null) return false;
			}

			pos.method_10103(x, y, z);
			if (chunk.method_8320(pos).method_26216(world, pos)) return false;
		}
		return true;
	}

	public static boolean noticed(class_1657 player, class_1297 entity) {
		return noticed(player, entity, NOTICE_ANGLE);
	}

	/** True if the entity's eye or body centre is within the angle and one of them has a clear line. */
	public static boolean noticed(class_1657 player, class_1297 entity, double maxAngle) {
		class_243 eye = entity.method_33571();
		// The body centre is the feet position raised by half the entity's height.
		class_243 centre = entity.method_19538().method_1031(0.0, entity.method_17682() * 0.5, 0.0);

		// The angle test and the clear line need not hold for the same point: the eye can be in
		// view while only the centre has a clear line.
		boolean looked = angleTo(player, eye) < maxAngle || angleTo(player, centre) < maxAngle;
		return looked && (clearLine(entity.method_37908(), player.method_33571(), eye)
				|| clearLine(entity.method_37908(), player.method_33571(), centre));
	}

	/** True if the entity's eye is far off the player's view or has no clear line to it. */
	public static boolean hidden(class_1657 player, class_1297 entity) {
		// This is not the negation of noticed. With the default angles, an entity between 40 and
		// 75 degrees off the view with a clear line is neither noticed nor hidden.
		return angleTo(player, entity.method_33571()) > HIDDEN_ANGLE
			|| !clearLine(entity.method_37908(), player.method_33571(), entity.method_33571());
	}

	// Heights along the body, as shares of its height, that are tested; the arm points
	// are also pushed ARM_REACH to either side.
	private static final double[] OUTLINE = { 0.55, 0.97, 0.05, 0.3, 0.8 };
	/**
	 * Heights, as shares of the height, at which points to either side are tested.
	 */
	private static final double[] ARMS = { 0.75, 0.6 };
	private static final double ARM_REACH = 0.45;

	/**
	 * Whether no point of the entity's outline can be seen from the player's eyes.
	 * Points far off the player's view count as unseen.
	 */
	public static boolean unseen(class_1657 player, class_1297 entity) {
		return outlineHidden(player, entity.method_37908(), entity.method_19538(), entity.method_17682(), 0.0, true);
	}

	/**
	 * Whether a figure of the given height standing at {@code feet} would be fully out
	 * of sight of the player's eyes, whichever way the player looks.
	 *
	 * <p>The margin also tests the outline shifted that far to each side.
	 */
	public static boolean covered(class_1657 player, class_1937 world, class_243 feet, double height, double margin) {
		return outlineHidden(player, world, feet, height, margin, false);
	}

	private static boolean outlineHidden(class_1657 player, class_1937 world, class_243 feet, double height, double margin, boolean offScreenCounts) {
		class_243 eye = player.method_33571();
		// Without a look direction, points are tested whatever way the player faces.
		class_243 look = offScreenCounts ? player.method_5828(1.0F) : null;

		// Horizontal unit vector across the player's line of sight.
		double dx = feet.field_1352 - eye.field_1352;
		double dz = feet.field_1350 - eye.field_1350;
		double flat = Math.sqrt(dx * dx + dz * dz);
		// (-dz, dx) / flat is the horizontal direction to the feet turned 90 degrees. When the
		// feet are almost straight below or above the eye it has no direction, so the X axis is
		// used.
		double acrossX = flat < 1.0E-3 ? 1.0 : -dz / flat;
		double acrossY = 0.0;
		double acrossZ = flat < 1.0E-3 ? 0.0 : dx / flat;

		// A positive margin gives three passes, at shifts 0, +margin and -margin. A margin of zero
		// or less tests only the unshifted outline.
		int shifts = margin > 0.0 ? 3 : 1;
		for (int s = 0; s < shifts; s++) {
			double shift = s == 0 ? 0.0 : s == 1 ? margin : -margin;
			double atX = feet.field_1352 + acrossX * shift, atY = feet.field_1351 + acrossY * shift, atZ = feet.field_1350 + acrossZ * shift;

			for (double share : OUTLINE) {
				// One visible point is enough for the outline to count as seen.
				if (canSee(world, eye, look, atX, atY + share * height, atZ)) return false;
			}
			for (double share : ARMS) {
				double armY = atY + share * height;
				if (canSee(world, eye, look, atX + acrossX * ARM_REACH, armY + acrossY * ARM_REACH, atZ + acrossZ * ARM_REACH)
						|| canSee(world, eye, look, atX - acrossX * ARM_REACH, armY - acrossY * ARM_REACH, atZ - acrossZ * ARM_REACH)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean canSee(class_1937 world, class_243 eye, class_243 look, double x, double y, double z) {
		// This cut-off is wider than HIDDEN_ANGLE and applies only when a look direction is given.
		if (look != null && angle(eye.field_1352, eye.field_1351, eye.field_1350, look, x, y, z) > 80.0) return false;
		// A point inside an opaque block or in a chunk that is not ready cannot be seen.
		class_2338 pos = class_2338.method_49637(x, y, z);
		class_2818 chunk = Chunks.ready(world, pos.method_10263() >> 4, pos.method_10260() >> 4);
		if (chunk == null || chunk.method_8320(pos).method_26216(world, pos)) return false;
		return clearLine(world, eye.field_1352, eye.field_1351, eye.field_1350, x, y, z);
	}

	/** A block a ghost can stand in: hollow itself, dry, over solid ground, clear above. */
	public static boolean standable(class_1937 world, class_2338 pos) {
		return world.method_8320(pos).method_26220(world, pos).method_1110()
				&& world.method_8320(pos.method_10084()).method_26220(world, pos.method_10084()).method_1110()
				&& world.method_8316(pos).method_15769()
				&& world.method_8320(pos.method_10074()).method_26206(world, pos.method_10074(), class_2350.field_11036);
	}

	/** Searches the column up and down from y, nearest first, within range. */
	public static class_2338 findStandable(class_1937 world, int x, int y, int z, int range) {
		class_2338.class_2339 pos = new class_2338.class_2339();
		// Order is y, y+1, y-1, y+2, y-2 and so on, so upward wins at equal distance. A range of 0
		// tests only y. Null means nothing in range is standable.
		for (int dy = 0; dy <= range; dy++) {
			// A new position is returned because the mutable one is reused for every test.
			if (standable(world, pos.method_10103(x, y + dy, z))) return new class_2338(x, y + dy, z);
			if (dy > 0 && standable(world, pos.method_10103(x, y - dy, z))) return new class_2338(x, y - dy, z);
		}
		return null;
	}

	/** Yaw in vanilla's convention that looks from one point towards the other. */
	public static float yawTowards(class_243 from, class_243 to) {
		double dx = to.field_1352 - from.field_1352;
		double dz = to.field_1350 - from.field_1350;

		// A target straight along +Z gives atan2(1, 0) = 90, so yaw 0. A target along +X gives yaw
		// -90.
		return (float) (class_3532.method_15349(dz, dx) * (180 / Math.PI)) - 90.0F;
	}

	public static float pitchTowards(class_243 from, class_243 to) {
		double dx = to.field_1352 - from.field_1352;
		double dy = to.field_1351 - from.field_1351;
		double dz = to.field_1350 - from.field_1350;

		// A target above gives a negative pitch: 1 up and 1 across gives -45.
		return (float) -(class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * (180 / Math.PI));
	}

	/** Turns an entity towards a point, with the pitch held within 60 degrees. */
	public static void face(class_1297 entity, class_243 target) {
		// Both angles are measured from the entity's eyes, not its feet.
		float yaw = yawTowards(entity.method_33571(), target);
		float pitch = pitchTowards(entity.method_33571(), target);

		entity.method_36456(yaw);
		entity.method_5636(yaw);
		entity.method_5847(yaw);
		entity.method_36457(class_3532.method_15363(pitch, -60.0F, 60.0F));
	}
}
