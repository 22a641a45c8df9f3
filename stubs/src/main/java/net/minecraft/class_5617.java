// Stand-in for Minecraft's EntityRendererFactory and its Context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	class_897<T> create(class_5618 context);

	class class_5618 {
		private final class_1092 models = new class_1092();

		/**
		 * Returns a bare part naming its layer, where the game bakes one.
		 */
		public class_630 method_32167(class_5601 layer) { return new class_630(layer); }
		public class_1092 method_48481() { return models; }
	}
}
