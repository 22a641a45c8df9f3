// Stand-in for Minecraft's NbtList.
package net.minecraft;

import java.util.ArrayList;

/**
 * Takes mixed element types, where Minecraft's list throws on adding an element whose type differs
 * from its held type.
 */
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
	@Override public byte method_10711() { return 9; }
	public class_2520 method_10534(int index) { return get(index); }
	public int[] method_36111(int index) { return get(index) instanceof class_2495 a ? a.method_10588() : new int[0]; }
	public class_2487 method_10602(int index) { return get(index) instanceof class_2487 c ? c : new class_2487(); }
}
