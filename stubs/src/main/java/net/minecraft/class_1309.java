// Stand-in for Minecraft's LivingEntity: attributes from the type's defaults, equipment, body and head yaw,
// and a plain travel step (movement input, jumping, gravity, drag).
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
	private final Map<class_1320, class_1324> attributes = new LinkedHashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	public float field_6283, field_6220, field_6241, field_6259;
	public boolean field_6252;
	/** Stand-in: whether an item is in use (eating, drawing a bow, holding up a shield). */
	public boolean usingItem;
	private int swingTicks;
	protected boolean field_6282;
	protected float forwardSpeed, sidewaysSpeed, upwardSpeed, movementSpeed;

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		class_5132 defaults = class_5135.method_26873(type);
		defaults.values().forEach((a, v) -> attributes.put(a, new class_1324(a, v)));
	}

	@Override protected void method_5693(class_2945.class_9222 builder) {}

	public static class_5132.class_5133 method_26827() {
		return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_23719)
				.method_26867(class_5134.field_47761).method_26867(class_5134.field_51578);
	}

	public class_1324 method_5996(class_1320 attribute) { return attributes.get(attribute); }
	public double method_45325(class_1320 attribute) {
		class_1324 instance = attributes.get(attribute);
		if (instance == null) throw new IllegalArgumentException("no attribute " + attribute + " on " + method_5864());
		return instance.method_6194();
	}
	public double method_26825(class_1320 attribute) { return method_45325(attribute); }

	public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
	public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

	@Override public void method_5847(float headYaw) { field_6241 = headYaw; }
	@Override public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }
	@Override public float method_5791() { return field_6241; }
	public boolean method_6115() { return usingItem; }
	/** Swings the hand: it counts as swinging for six ticks. */
	public void method_6104(class_1268 hand) { field_6252 = true; swingTicks = 0; }
	public boolean method_6128() { return false; }
	public boolean method_6113() { return false; }
	public void method_6100(boolean jumping) { field_6282 = jumping; }
	public double method_29241() { return method_5751() < 0.4 ? 0.0 : 0.4; }
	public float method_6029() { return movementSpeed; }
	public void method_6125(float speed) { movementSpeed = speed; }
	public void method_5930(float v) { forwardSpeed = v; }
	public void method_5938(float v) { sidewaysSpeed = v; }
	public void method_5976(float v) { upwardSpeed = v; }
	protected void method_6087(class_1297 entity) {}

	@Override public void method_5773() {
		field_6220 = field_6283;
		field_6259 = field_6241;
		super.method_5773();
		if (field_6252 && ++swingTicks >= 6) field_6252 = false;
		method_6007();
	}

	/** The movement step: the AI (for mobs), then travel with the inputs it left. */
	public void method_6007() {
		if (method_37908().field_9236) return;
		tickAi();
		if (field_6282 && (method_24828() || method_5799())) {
			method_18800(method_18798().field_1352, method_5799() ? 0.04 + Math.max(0, method_18798().field_1351) : 0.42, method_18798().field_1350);
		}
		float yawRad = method_36454() * 0.017453292F;
		double speed = movementSpeed * 0.45;
		double vx = (-class_3532.method_15374(yawRad) * forwardSpeed + class_3532.method_15362(yawRad) * sidewaysSpeed) * speed;
		double vz = (class_3532.method_15362(yawRad) * forwardSpeed + class_3532.method_15374(yawRad) * sidewaysSpeed) * speed;
		class_243 v = method_18798();
		double vy = method_5740() ? 0 : (method_5799() ? v.field_1351 * 0.8 - 0.02 : (v.field_1351 - 0.08) * 0.98);
		// Drag ignores the block underfoot, unlike the game, which uses that block's slipperiness,
		// so ice slides further there.
		double keep = method_24828() || method_5799() ? 0.55 : 0.91;
		class_243 next = new class_243(v.field_1352 * keep + vx, vy, v.field_1350 * keep + vz);
		method_18799(next);
		move(next);
	}

	protected void tickAi() {}
}
