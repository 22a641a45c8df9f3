// Stand-in for Minecraft's ServerPlayNetworkHandler: the player's connection.
package net.minecraft;

public class class_3244 {
	private final class_3222 player;
	/** Payloads sent to this player, not yet handed to the client. */
	public final java.util.List<standin.Packet> outgoing = new java.util.ArrayList<>();

	public class_3244(class_3222 player) { this.player = player; }

	public class_3222 method_32311() { return player; }
}
