// Stand-in for Minecraft's ArmorFeatureRenderer: draws the armour layer with the inner and outer models.
package net.minecraft;

import org.joml.Matrix4f;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
	private final A inner, outer;

	public class_970(class_3883<T, M> context, A inner, A outer, class_1092 models) { super(context); this.inner = inner; this.outer = outer; }

	@Override public void render(class_4587 matrices, class_4597 vertices, int light, T entity, float tickDelta) {
		vertices.draws.add(new class_4597.Draw("armor", inner + " / " + outer, new Matrix4f(matrices.position()), null, light));
	}
}
