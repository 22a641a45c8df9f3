// Stand-in for Minecraft's NbtElement: the tags are plain serializable values, saved with Java serialization.
package net.minecraft;

import java.io.Serializable;

public interface class_2520 extends Serializable {
	byte method_10711();
}
