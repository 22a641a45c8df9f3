// Stand-in for Minecraft's TitleScreen: a splash text and a background fade-in.
package net.minecraft;

public class class_442 extends class_437 {
	private class_8519 splashText;
	private final boolean doBackgroundFade;

	public class_442() { this(false); }
	public class_442(boolean doBackgroundFade) { super(class_2561.method_43471("narrator.screen.title")); this.doBackgroundFade = doBackgroundFade; }

	/**
	 * A fixed text, unlike the game, which picks a splash from its resource list.
	 */
	@Override protected void method_25426() { if (splashText == null) splashText = new class_8519("Also try the stand-in!"); }

	@Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (doBackgroundFade) context.text("background fade");
		context.text("panorama");
		if (splashText != null) splashText.method_51739(context);
	}
}
