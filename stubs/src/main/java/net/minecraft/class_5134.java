// Stand-in for Minecraft's EntityAttributes: the ones the mod names.
package net.minecraft;

public final class class_5134 {
	public static final class_1320 field_23716 = new class_1320("generic.max_health", 20.0);
	public static final class_1320 field_23717 = new class_1320("generic.follow_range", 32.0);
	public static final class_1320 field_23719 = new class_1320("generic.movement_speed", 0.7);
	public static final class_1320 field_47761 = new class_1320("generic.step_height", 0.6);
	public static final class_1320 field_51578 = new class_1320("generic.water_movement_efficiency", 0.0);
	private class_5134() {}
}
