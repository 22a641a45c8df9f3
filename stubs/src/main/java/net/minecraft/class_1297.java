// Stand-in for Minecraft's Entity: position, rotation (yaw 0 looks to +Z, -90 to +X), eye height, box, velocity
// with gravity and full-block collision, water, removal, UUID, tracked data and NBT.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
	private final class_1299<?> type;
	protected class_1937 world;
	protected final class_2945 field_6011;
	protected final class_5819 random = class_5819.method_43047();
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	private class_243 velocity = class_243.field_1353;
	private float yaw, pitch;
	public float field_5982, field_6004;
	public boolean field_5976;
	private boolean onGround, removed, invulnerable, silent, noGravity, sneaking;
	public int age;

	protected class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		method_5693(builder);
		field_6011 = builder.method_56914();
	}

	protected abstract void method_5693(class_2945.class_9222 builder);

	public class_1299<?> method_5864() { return type; }
	public class_1937 method_37908() { return world; }
	public void method_5866(class_1937 world) { this.world = world; }
	public class_2945 method_5841() { return field_6011; }
	public class_5819 method_59922() { return random; }
	public UUID method_5667() { return uuid; }
	public void method_5826(UUID id) { uuid = id; }

	public double method_23317() { return x; }
	public double method_23318() { return y; }
	public double method_23321() { return z; }
	public class_243 method_19538() { return new class_243(x, y, z); }
	public int method_31477() { return class_3532.method_15357(x); }
	public int method_31478() { return class_3532.method_15357(y); }
	public int method_31479() { return class_3532.method_15357(z); }
	public class_2338 method_24515() { return new class_2338(method_31477(), method_31478(), method_31479()); }
	public class_1923 method_31476() { return new class_1923(method_31477() >> 4, method_31479() >> 4); }
	public float method_17681() { return type.width(); }
	public float method_17682() { return type.height(); }
	public float method_5751() { return method_17682() * 0.85F; }
	public double method_23320() { return y + method_5751(); }
	public class_243 method_33571() { return new class_243(x, method_23320(), z); }
	public class_238 method_5829() { double w = method_17681() / 2; return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w); }

	public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public void method_5808(double x, double y, double z, float yaw, float pitch) { method_5814(x, y, z); method_36456(yaw); method_36457(pitch); field_5982 = yaw; field_6004 = pitch; }
	public float method_36454() { return yaw; }
	public float method_36455() { return pitch; }
	public void method_36456(float yaw) { this.yaw = yaw; }
	public void method_36457(float pitch) { this.pitch = pitch; }
	public void method_5847(float headYaw) {}
	public void method_5636(float bodyYaw) {}
	public float method_5791() { return yaw; }

	/** The unit vector the entity looks along. */
	public class_243 method_5828(float tickDelta) { return class_243.method_1030(pitch, yaw); }

	public double method_5858(class_1297 e) { return method_19538().method_1025(e.method_19538()); }
	public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }
	public double method_5707(class_243 v) { return method_19538().method_1025(v); }

	public class_243 method_18798() { return velocity; }
	public void method_18799(class_243 v) { velocity = v; }
	public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
	public boolean method_24828() { return onGround; }
	public void method_24830(boolean onGround) { this.onGround = onGround; }
	public boolean method_5715() { return sneaking; }
	public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
	public boolean method_5765() { return false; }
	public boolean method_5771() { return false; }

	public boolean method_31481() { return removed; }
	public void method_31472() { removed = true; }
	public boolean method_5805() { return !removed; }
	public boolean method_5655() { return invulnerable; }
	public void method_5684(boolean v) { invulnerable = v; }
	public boolean method_5701() { return silent; }
	public void method_5803(boolean v) { silent = v; }
	public boolean method_5740() { return noGravity; }
	public void method_5875(boolean v) { noGravity = v; }
	public boolean method_5810() { return true; }
	public int method_5850() { return 3; }
	public static double method_5824() { return 1.0; }
	public boolean method_5640(double distance) { return distance < 64 * 64; }

	/** Height of water over the feet, within the box. */
	public double method_5861(class_6862<class_3611> tag) {
		// Each matching fluid block counts as full height here, unlike the game, which uses the
		// fluid's own surface level.
		class_238 box = method_5829();
		double most = 0;
		for (class_2338 p : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
				class_2338.method_49637(box.field_1320 - 1.0E-7, box.field_1325 - 1.0E-7, box.field_1324 - 1.0E-7))) {
			if (world.method_8316(p).method_15767(tag)) most = Math.max(most, p.method_10264() + 1 - box.field_1322);
		}
		return most;
	}
	public boolean method_5799() { return method_5861(class_3486.field_15517) > 0; }
	public boolean method_52535() { return method_5799(); }

	public boolean method_5643(class_1282 source, float amount) { return !method_5655() || source.method_48789(class_8103.field_42242); }

	public void method_5773() {
		age++;
		field_5982 = yaw;
		field_6004 = pitch;
	}

	/** Moves by the velocity, stopped by full blocks axis by axis. */
	public void move(class_243 by) {
		// Any block with a non-empty shape stops the box as a full cube, and there is no stepping
		// up, unlike the game, which collides with the actual shapes and lets mobs step up 0.6
		// blocks.
		double dy = collide(0, by.field_1351, 0) ? 0 : by.field_1351;
		y += dy;
		boolean hitX = collide(by.field_1352, 0, 0), hitZ;
		if (!hitX) x += by.field_1352;
		hitZ = collide(0, 0, by.field_1350);
		if (!hitZ) z += by.field_1350;
		field_5976 = hitX || hitZ;
		onGround = by.field_1351 < 0 && dy == 0;
		if (dy != by.field_1351) velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
	}

	private boolean collide(double dx, double dy, double dz) {
		if (dx == 0 && dy == 0 && dz == 0) return false;
		class_238 box = method_5829().method_989(dx, dy, dz);
		for (class_2338 p : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
				class_2338.method_49637(box.field_1320 - 1.0E-7, box.field_1325 - 1.0E-7, box.field_1324 - 1.0E-7))) {
			if (!world.method_8320(p).method_26220(world, p).method_1110() && box.method_994(new class_238(p))) return true;
		}
		return false;
	}

	public void method_5652(class_2487 nbt) {}
	public void method_5749(class_2487 nbt) {}

	/** Position, rotation, id and the entity's own data. */
	public class_2487 method_5647(class_2487 nbt) {
		// Flat x, y, z, yaw and pitch keys are written here, unlike the game's Pos and Rotation
		// lists.
		nbt.method_10582("id", class_7923.field_41177.method_10221(type).toString());
		nbt.method_10549("x", x); nbt.method_10549("y", y); nbt.method_10549("z", z);
		nbt.method_10548("yaw", yaw); nbt.method_10548("pitch", pitch);
		nbt.method_25927("UUID", uuid);
		method_5652(nbt);
		return nbt;
	}

	public void method_5651(class_2487 nbt) {
		method_5808(nbt.method_10574("x"), nbt.method_10574("y"), nbt.method_10574("z"), nbt.method_10583("yaw"), nbt.method_10583("pitch"));
		uuid = nbt.method_25926("UUID");
		method_5749(nbt);
	}
}
