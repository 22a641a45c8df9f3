// Stand-in for Minecraft's FeatureRenderer: an extra layer drawn over a living entity.
package net.minecraft;

public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
	protected final class_3883<T, M> context;

	protected class_3887(class_3883<T, M> context) { this.context = context; }

	public abstract void render(class_4587 matrices, class_4597 vertices, int light, T entity, float tickDelta);
}
