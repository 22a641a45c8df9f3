// Stand-in for Minecraft's JumpControl.
package net.minecraft;

public class class_1334 {
	private final class_1308 mob;
	private boolean active;

	public class_1334(class_1308 mob) { this.mob = mob; }

	public void method_6233() { active = true; }

	public void method_6234() {
		mob.method_6100(active);
		active = false;
	}
}
