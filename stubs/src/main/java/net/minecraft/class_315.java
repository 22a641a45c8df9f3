// Stand-in for Minecraft's GameOptions: gamma, panorama speed, FOV, smooth camera, sound volumes and key bindings, saved to
// options.txt in the run folder.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class class_315 {
	private final Path file;
	private final class_7172<Double> gamma = new class_7172<>(0.5), panoramaSpeed = new class_7172<>(1.0);
	private final class_7172<Integer> fov = new class_7172<>(70);
	public final class_304 field_1894 = new class_304("key.forward");
	public int saves;
	/** The smooth (cinematic) camera. */
	public boolean field_1914;

	public class_315(Path folder) {
		file = folder.resolve("options.txt");
		if (Files.exists(file)) {
			Properties p = new Properties();
			try (var in = Files.newBufferedReader(file)) { p.load(in); } catch (IOException e) { throw new UncheckedIOException(e); }
			gamma.method_41748(Double.parseDouble(p.getProperty("gamma", "0.5")));
			panoramaSpeed.method_41748(Double.parseDouble(p.getProperty("panoramaScrollSpeed", "1.0")));
		}
	}

	public class_7172<Double> method_42473() { return gamma; }
	public class_7172<Double> method_45581() { return panoramaSpeed; }
	public class_7172<Integer> method_41808() { return fov; }
	/**
	 * Gives 1 for any category; Minecraft returns that category's volume option.
	 */
	public float method_1630(class_3419 category) { return 1.0F; }
	public Path file() { return file; }

	public void method_1640() {
		Properties p = new Properties();
		p.setProperty("gamma", gamma.method_41753().toString());
		p.setProperty("panoramaScrollSpeed", panoramaSpeed.method_41753().toString());
		try {
			Files.createDirectories(file.getParent());
			// Writes key=value lines with a date comment; Minecraft writes key:value lines and
			// saves every option, FOV included.
			try (var out = Files.newBufferedWriter(file)) { p.store(out, null); }
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		saves++;
	}
}
