// Stand-in for Fabric API's ServerPlayNetworking: a payload is encoded with its registered codec and queued on
// the player's connection, for the client to decode.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {}

	public static void send(class_3222 player, class_8710 payload) {
		@SuppressWarnings("unchecked") class_8710.class_9154<class_8710> id = (class_8710.class_9154<class_8710>) payload.method_56479();
		class_9129 buf = new class_9129();
		PayloadTypeRegistry.playS2C().codec(id).encode(buf, payload);
		player.field_13987.outgoing.add(new standin.Packet(id, buf));
	}
}
