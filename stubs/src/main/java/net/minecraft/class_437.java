// Stand-in for Minecraft's Screen: initialised with the window size when shown, ticked, rendered into a DrawContext.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;

public class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789, field_22790;
	public Event<ScreenEvents.AfterRender> afterRender = new Event<>();

	public class_437(class_2561 title) { field_22785 = title; }

	public class_2561 method_25440() { return field_22785; }

	public final void method_25423(class_310 client, int width, int height) {
		field_22787 = client;
		field_22789 = width;
		field_22790 = height;
		afterRender = new Event<>();
		method_25426();
		for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners()) l.afterInit(client, this, width, height);
	}

	protected void method_25426() {}
	public void method_25393() {}
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { context.text(field_22785.comp_737()); }
	/** Whether the singleplayer game pauses while the screen is open; the stand-in's screens don't. */
	public boolean method_25421() { return false; }
	public void method_25419() { field_22787.method_1507(null); }
}
