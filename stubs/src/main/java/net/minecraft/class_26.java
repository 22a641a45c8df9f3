// Stand-in for Minecraft's PersistentStateManager: states by name, read from and written to data/<name>.dat.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
	private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {};
	private final Path folder;
	private final Map<String, class_18> loaded = new LinkedHashMap<>();

	public class_26(Path folder) { this.folder = folder; }

	public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
		class_18 state = loaded.get(id);
		if (state == null) {
			class_2487 nbt = read(folder.resolve(id + ".dat"));
			state = nbt != null ? type.comp_1660().apply(nbt.method_10562("data"), REGISTRIES) : type.comp_1659().get();
			loaded.put(id, state);
		}
		@SuppressWarnings("unchecked") T cast = (T) state;
		return cast;
	}

	/** Writes the states marked dirty. */
	public void method_125() {
		loaded.forEach((id, state) -> {
			if (!state.method_79()) return;
			class_2487 nbt = new class_2487();
			nbt.method_10566("data", state.method_75(new class_2487(), REGISTRIES));
			write(folder.resolve(id + ".dat"), nbt);
			state.method_78(false);
		});
	}

	public static class_2487 read(Path file) {
		if (!Files.exists(file)) return null;
		try (InputStream in = new java.io.BufferedInputStream(Files.newInputStream(file)); ObjectInputStream objects = new ObjectInputStream(in)) {
			return (class_2487) objects.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// An unreadable file throws here, where Minecraft's manager logs the error and carries
			// on as if no file existed.
			throw new IllegalStateException("unreadable " + file, e);
		}
	}

	public static void write(Path file, class_2487 nbt) {
		try {
			Files.createDirectories(file.getParent());
			// Writes the compound by Java serialization, where Minecraft writes compressed NBT
			// with a data version beside the data.
			try (OutputStream out = new java.io.BufferedOutputStream(Files.newOutputStream(file)); ObjectOutputStream objects = new ObjectOutputStream(out)) {
				objects.writeObject(nbt);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
