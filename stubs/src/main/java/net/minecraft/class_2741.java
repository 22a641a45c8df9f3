// Stand-in for Minecraft's Properties: the shared block state properties.
package net.minecraft;

public final class class_2741 {
	public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.values());
	public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
	public static final class_2746 field_12514 = class_2746.method_11825("persistent");
	public static final class_2746 field_12537 = class_2746.method_11825("open");
	public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.values());
	public static final class_2754<class_2350> field_12481 = class_2754.method_11850("facing", class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
	private class_2741() {}
}
