// Stand-in for Fabric API's ClientPlayNetworking: a payload that reaches the client is decoded with its registered
// codec and handed to the receiver; the context's client() runs tasks on the client thread at its next tick.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
	/** Every payload the client received, decoded. */
	public static final List<class_8710> RECEIVED = new ArrayList<>();

	private ClientPlayNetworking() {}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	@SuppressWarnings("unchecked")
	public static void receive(standin.Packet packet, class_310 client) {
		class_8710 payload = PayloadTypeRegistry.playS2C().codec(packet.id()).decode(packet.buf());
		RECEIVED.add(payload);
		PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(packet.id());
		if (handler != null) handler.receive(payload, new Context() {
			public class_310 client() { return client; }
			public class_746 player() { return client.field_1724; }
		});
	}

	public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

	public interface Context {
		class_310 client();
		class_746 player();
	}
}
