// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft;

public final class class_8103 {
	public static final class_6862<class_1282> field_42242 = class_6862.of("bypasses_invulnerability");
	private class_8103() {}
}
