// Stand-in for Minecraft's DrawContext: records what a screen draws.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	public record Fill(int x1, int y1, int x2, int y2, int color) {}

	public final List<Object> drawn = new ArrayList<>();

	public void method_25294(int x1, int y1, int x2, int y2, int color) { drawn.add(new Fill(x1, y1, x2, y2, color)); }
	public void text(String text) { drawn.add(text); }
}
