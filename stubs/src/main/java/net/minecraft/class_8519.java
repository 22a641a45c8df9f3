// Stand-in for Minecraft's SplashTextRenderer.
package net.minecraft;

public class class_8519 {
	private final String text;

	public class_8519(String text) { this.text = text; }

	public void method_51739(class_332 context) { context.text(text); }
}
