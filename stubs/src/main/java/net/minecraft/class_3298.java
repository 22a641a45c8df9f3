// Stand-in for Minecraft's Resource: a file of a resource pack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
	private final InputSupplier opener;

	public interface InputSupplier { InputStream get() throws IOException; }

	public class_3298(InputSupplier opener) { this.opener = opener; }

	public InputStream method_14482() throws IOException { return opener.get(); }
}
