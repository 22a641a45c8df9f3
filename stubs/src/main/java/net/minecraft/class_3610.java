// Stand-in for Minecraft's FluidState.
package net.minecraft;

/**
 * Only empty and full water exist here, with no fluid levels.
 */
public final class class_3610 {
	public static final class_3610 EMPTY = new class_3610(class_3611.EMPTY), WATER = new class_3610(class_3611.WATER);
	private final class_3611 fluid;

	private class_3610(class_3611 fluid) { this.fluid = fluid; }

	public class_3611 method_15772() { return fluid; }
	public boolean method_15769() { return fluid == class_3611.EMPTY; }
	public boolean method_15767(class_6862<class_3611> tag) { return tag.contains(fluid); }
}
