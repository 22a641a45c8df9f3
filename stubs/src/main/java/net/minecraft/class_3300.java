// Stand-in for Minecraft's ResourceManager: assets/<namespace>/<path> from the resource pack folders (later ones
// first), then from the class path.
package net.minecraft;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_3300 {
	public final List<Path> packs = new ArrayList<>();

	public Optional<class_3298> method_14486(class_2960 id) {
		String path = "assets/" + id.method_12836() + "/" + id.method_12832();
		for (int i = packs.size() - 1; i >= 0; i--) {
			Path file = packs.get(i).resolve(path);
			if (Files.isRegularFile(file)) return Optional.of(new class_3298(() -> Files.newInputStream(file)));
		}
		URL url = ClassLoader.getSystemResource(path);
		return url == null ? Optional.empty() : Optional.of(new class_3298(url::openStream));
	}
}
