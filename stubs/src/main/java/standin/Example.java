// Part of the plain stand-in: the example run. It boots the host, shows the title screen, opens a flat world with a
// few farm animals near the player on the day given, runs the ticks given, prints the mod's Probe lines, what the
// client received and the screens shown, and leaves.
//   java -javaagent:stubs/target/stubs.jar -cp "mod/target/valneza.jar:mod/target/lib/*" standin.Example --day 1 --ticks 2000
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_437;

public final class Example {
	private Example() {}

	public static void main(String[] args) throws Exception {
		int day = 1, ticks = 2000;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--day")) day = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--ticks")) ticks = Integer.parseInt(args[i + 1]);
			else throw new IllegalArgumentException("usage: --day N --ticks N");
		}
		Consumer<String> print = line -> System.out.println("probe: " + line);
		Class.forName("com.valneza.server.Probe").getField("sink").set(null, print);
		Path run = Files.createTempDirectory("valneza-run");
		Driver host = Driver.boot(run);
		System.out.println("screen: " + host.client.field_1755.getClass().getSimpleName() + " (title)");
		host.open(run.resolve("world"), day, 0.5, 0.5);
		int n = 0;
		for (class_1299<? extends class_1308> type : java.util.List.of(class_1299.field_6085, class_1299.field_6093, class_1299.field_6115, class_1299.field_6132)) {
			class_1308 animal = type.method_5883(host.world());
			animal.method_5808(4.5 + 3 * n++, 64, 6.5, 180, 0);
			host.world().method_8649(animal);
		}
		System.out.println("world opened on day " + day + " at time " + host.world().method_8532());
		for (int done = 0; done < ticks && host.server != null; done += 100) host.tick(Math.min(100, ticks - done));
		for (var payload : ClientPlayNetworking.RECEIVED) System.out.println("client received: " + payload);
		if (host.server != null) host.leave();
		host.client.stop();
		StringBuilder screens = new StringBuilder();
		for (class_437 screen : host.client.screensShown) screens.append(screens.length() == 0 ? "" : ", ").append(screen.getClass().getSimpleName());
		System.out.println("screens shown: " + screens);
		System.out.println("done after " + ticks + " ticks");
	}
}
