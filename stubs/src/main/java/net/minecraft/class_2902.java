// Stand-in for Minecraft's Heightmap types: WORLD_SURFACE (any block), MOTION_BLOCKING (collision or fluid) and
// MOTION_BLOCKING_NO_LEAVES (the same without leaves).
package net.minecraft;

public final class class_2902 {
	private class_2902() {}

	public enum class_2903 {
		field_13202, field_13197, field_13203;

		public boolean counts(class_2680 state) {
			if (this == field_13202) return !state.method_26215();
			boolean blocks = !state.method_26220(null, null).method_1110() || !state.method_26227().method_15769();
			return blocks && (this == field_13197 || !state.method_26164(class_3481.field_15503));
		}
	}
}
