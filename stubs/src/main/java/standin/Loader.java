// Part of the plain stand-in for Fabric Loader: reads every fabric.mod.json on the class path and calls its "main"
// entrypoints, then its "client" ones, after the game's registries are filled.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1299;
import net.minecraft.class_2246;
import net.minecraft.class_3417;

public final class Loader {
	private static boolean booted;

	private Loader() {}

	public static synchronized void boot() throws Exception {
		if (booted) return;
		booted = true;
		class_3417.bootstrap();
		class_2246.field_10124.method_9564();
		class_1299.field_6085.method_5891();
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				mods.add(new JsonParser().parse(r).getAsJsonObject());
			}
		}
		for (String kind : new String[] {"main", "client"}) {
			for (JsonObject mod : mods) {
				JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
				if (entrypoints == null || !entrypoints.has(kind)) continue;
				// Each entry is read as a plain class name with a no-argument constructor; Fabric
				// Loader also accepts an object with "adapter" and "value" and Class::member
				// references, which this stub turns into an error.
				for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
					Object entrypoint = Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
					if (kind.equals("main")) ((ModInitializer) entrypoint).onInitialize();
					else ((ClientModInitializer) entrypoint).onInitializeClient();
				}
			}
		}
	}
}
