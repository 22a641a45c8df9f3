// Stand-in for Minecraft's MinecraftClient: options, sounds, resources, screens, the client world and player, the
// client tick (queued tasks, input, END_CLIENT_TICK) and the frame (mouse, WorldRenderEvents.START, FOV, entity
// renderers, the screen and its after-render listeners).
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 implements Executor {
	private static class_310 instance;
	public static final int WIDTH = 854, HEIGHT = 480;

	public final class_315 field_1690;
	public class_638 field_1687;
	public class_746 field_1724;
	public class_437 field_1755;
	public final class_761 field_1769 = new class_761(this);
	public final class_312 field_1729 = new class_312(this);
	public final class_757 field_1773 = new class_757(this);
	public MinecraftServer field_1766;
	private final class_1144 soundManager = new class_1144();
	private final class_3300 resourceManager = new class_3300();
	private final class_776 blockRenderManager = new class_776();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
	private final class_634 handler = new class_634();
	/** The screens shown, in order; and what the last frame drew. */
	public final List<class_437> screensShown = new ArrayList<>();
	public class_4597 lastFrame = new class_4597();
	public class_332 lastScreen;

	public class_310(Path runFolder) {
		instance = this;
		field_1690 = new class_315(runFolder);
	}

	public static class_310 method_1551() { return instance; }
	public class_1144 method_1483() { return soundManager; }
	public class_3300 method_1478() { return resourceManager; }
	public class_776 method_1541() { return blockRenderManager; }
	public boolean method_1542() { return field_1766 != null; }
	public boolean method_1493() { return method_1542() && field_1755 != null && field_1755.method_25421(); }
	public class_897<?> renderer(class_1299<?> type) { return renderers.get(type); }

	/**
	 * Always queues the task for the next tick; Minecraft's executor runs it at once when called
	 * on the client thread with nothing queued.
	 */
	@Override public void execute(Runnable task) { tasks.add(task); }

	/** Opens the sound device, builds the entity renderers, fires CLIENT_STARTED and shows the title screen fading in. */
	public void start() {
		soundManager.field_5590.start();
		class_5617.class_5618 context = new class_5617.class_5618();
		EntityRendererRegistry.factories().forEach((type, factory) -> renderers.put(type, factory.create(context)));
		for (ClientLifecycleEvents.ClientStarted l : ClientLifecycleEvents.CLIENT_STARTED.listeners()) l.onClientStarted(this);
		method_1507(new class_442(true));
	}

	public void stop() {
		for (ClientLifecycleEvents.ClientStopping l : ClientLifecycleEvents.CLIENT_STOPPING.listeners()) l.onClientStopping(this);
		soundManager.field_5590.stop();
	}

	public void method_1507(class_437 screen) {
		// Calls nothing on the old screen and leaves null as no screen; Minecraft calls the old
		// screen's removed and shows the title screen for null while no world is loaded.
		field_1755 = screen;
		if (screen != null) {
			screensShown.add(screen);
			screen.method_25423(this, WIDTH, HEIGHT);
		}
	}

	/** Leaves the world: the disconnect event, then the integrated server stops and saves while the screen shows. */
	public void method_56134(class_437 screen) {
		for (ClientPlayConnectionEvents.Disconnect l : ClientPlayConnectionEvents.DISCONNECT.listeners()) l.onPlayDisconnect(handler, this);
		method_1507(screen);
		if (field_1766 != null) field_1766.stop();
		field_1766 = null;
		field_1687 = null;
		field_1724 = null;
	}

	public void method_18099() { method_56134(new class_424(class_2561.method_43471("disconnect.quitting"))); }

	public void tick() {
		for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
		if (field_1755 != null) field_1755.method_25393();
		if (field_1724 != null) field_1724.tickInput(field_1690);
		if (field_1687 != null) field_1687.tickEntities();
		soundManager.field_5590.tick();
		for (ClientTickEvents.EndTick l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void render(float tickDelta) {
		field_1729.updateMouse(0.05);
		class_4597 vertices = new class_4597();
		if (field_1687 != null) {
			class_9779 counter = new class_9779(tickDelta);
			for (WorldRenderEvents.Start l : WorldRenderEvents.START.listeners()) l.onStart(() -> counter);
			field_1773.render(tickDelta);
			for (class_1297 e : field_1687.entities()) {
				class_897 renderer = renderers.get(e.method_5864());
				// Passes full-bright light and the current yaw; Minecraft passes the light at each
				// entity and a yaw lerped from the last tick.
				if (renderer != null && !e.method_31481()) renderer.method_3936(e, e.method_36454(), tickDelta, new class_4587(), vertices, 15728880);
			}
		}
		lastFrame = vertices;
		if (field_1755 != null) {
			lastScreen = new class_332();
			field_1755.method_25394(lastScreen, 0, 0, tickDelta);
			for (var l : field_1755.afterRender.listeners()) l.afterRender(field_1755, lastScreen, 0, 0, tickDelta);
		}
	}
}
