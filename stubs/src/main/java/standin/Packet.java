// Part of the plain stand-in: a payload on its way from the integrated server to the client, as encoded bytes.
package standin;

import net.minecraft.class_8710;
import net.minecraft.class_9129;

public record Packet(class_8710.class_9154<class_8710> id, class_9129 buf) {
}
