// Stand-in for Minecraft's PlayerEntity: inventory slot, open screen handler, spectator flag.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
	public final class_1723 field_7498 = new class_1723();
	public class_1703 field_7512 = field_7498;
	private final class_1661 inventory = new class_1661();

	protected class_1657(class_1937 world) { super(class_1299.field_6097, world); }

	@Override public float method_5751() { return 1.62F; }
	public class_1661 method_31548() { return inventory; }
	public boolean method_7325() { return false; }
	/** Players are moved by their client; here they only learn whether they stand on something. */
	@Override public void method_6007() {
		class_2338 below = class_2338.method_49637(method_23317(), method_23318() - 0.01, method_23321());
		method_24830(!method_37908().method_8320(below).method_26220(method_37908(), below).method_1110());
	}
}
