// Stand-in for Minecraft's Path: a list of nodes and the index of the next one.
package net.minecraft;

import java.util.List;

public class class_11 {
	private final List<class_9> nodes;
	private final class_2338 target;
	private final boolean reaches;
	private int current;

	public class_11(List<class_9> nodes, class_2338 target, boolean reaches) { this.nodes = nodes; this.target = target; this.reaches = reaches; }

	public int method_38() { return nodes.size(); }
	public int method_39() { return current; }
	public void method_42(int index) { current = index; }
	public void method_44() { current++; }
	public boolean method_46() { return current >= nodes.size(); }
	public class_9 method_40(int index) { return nodes.get(index); }
	public class_9 method_45() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
	public class_2338 method_31031(int index) { return nodes.get(index).method_22879(); }
	public class_2338 method_31032() { return method_31031(current); }
	public class_2338 method_48() { return target; }
	public boolean method_21655() { return reaches; }
	/** Where the entity stands on the node: its centre at the node's floor. */
	public class_243 method_47(class_1297 entity, int index) { class_9 n = nodes.get(index); return new class_243(n.field_40 + 0.5, n.field_39, n.field_38 + 0.5); }
	public class_243 method_49(class_1297 entity) { return method_47(entity, current); }
}
