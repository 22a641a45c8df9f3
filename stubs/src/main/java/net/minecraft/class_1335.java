// Stand-in for Minecraft's MoveControl: turns the mob toward its target and sets its forward input.
package net.minecraft;

/**
 * Only moving toward a point is modeled, while the game's move control also has strafing and
 * jumping states.
 */
public class class_1335 {
	protected final class_1308 field_6371;
	private double x, y, z, speed;
	private boolean moving;

	public class_1335(class_1308 mob) { field_6371 = mob; }

	public void method_6239(double x, double y, double z, double speed) { this.x = x; this.y = y; this.z = z; this.speed = speed; moving = true; }
	public boolean method_6241() { return moving; }

	public void method_6240() {
		class_1308 mob = field_6371;
		mob.method_5930(0);
		if (!moving) return;
		moving = false;
		double dx = x - mob.method_23317(), dz = z - mob.method_23321(), dy = y - mob.method_23318();
		if (dx * dx + dz * dz + dy * dy < 2.5E-7) return;
		float yaw = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0F;
		mob.method_36456(mob.method_36454() + class_3532.method_15363(class_3532.method_15393(yaw - mob.method_36454()), -90, 90));
		mob.method_5636(mob.method_36454());
		mob.method_6125((float) (speed * mob.method_45325(class_5134.field_23719)));
		mob.method_5930(1.0F);
		if (dy > 0.6 && dx * dx + dz * dz < 2.25) mob.method_5993().method_6233();
	}
}
