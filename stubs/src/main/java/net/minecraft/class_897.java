// Stand-in for Minecraft's EntityRenderer: records the entity drawn with its texture, and its shadow.
package net.minecraft;

import org.joml.Matrix4f;

public abstract class class_897<T extends class_1297> {
	protected float field_4673;

	protected class_897(class_5617.class_5618 context) {}

	public abstract class_2960 method_3931(T entity);

	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) {
		if (field_4673 > 0) vertices.draws.add(new class_4597.Draw("shadow", entity, new Matrix4f(matrices.position()), null, light));
	}
}
