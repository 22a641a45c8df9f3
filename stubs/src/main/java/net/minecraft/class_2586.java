// Stand-in for Minecraft's BlockEntity: blocks that carry one (a campfire, a chest) get this plain holder.
package net.minecraft;

public class class_2586 {
	private final class_2338 pos;
	private final class_2680 state;

	public class_2586(class_2338 pos, class_2680 state) { this.pos = pos; this.state = state; }

	public class_2338 method_11016() { return pos; }
	public class_2680 method_11010() { return state; }
}
