// Stand-in for Minecraft's PlayerEntityModel: wide or slim (thin) arms.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
	private final boolean field_3483;

	public class_591(class_630 root, boolean thinArms) { super(root); field_3483 = thinArms; }

	public boolean slim() { return field_3483; }
	@Override public String toString() { return field_3483 ? "player model, slim" : "player model, wide"; }
}
