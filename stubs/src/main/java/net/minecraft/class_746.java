// Stand-in for Minecraft's ClientPlayerEntity: its render yaw and pitch, and walking while the forward key is held.
package net.minecraft;

public class class_746 extends class_742 {
	public float field_3932, field_3931, field_3916, field_3914;

	public class_746(class_638 world) { super(world); }

	/** The input step of the client tick: the forward key walks a fifth of a block along the yaw. */
	public void tickInput(class_315 options) {
		if (!options.field_1894.method_1434()) return;
		float yaw = method_36454() * 0.017453292F;
		method_5814(method_23317() - class_3532.method_15374(yaw) * 0.2, method_23318(), method_23321() + class_3532.method_15362(yaw) * 0.2);
	}
}
