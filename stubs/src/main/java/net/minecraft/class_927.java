// Stand-in for Minecraft's LivingEntityRenderer: draws the model with the texture, then the features.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public abstract class class_927<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
	protected M field_4737;
	protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

	protected class_927(class_5617.class_5618 context, M model, float shadowRadius) { super(context); field_4737 = model; field_4673 = shadowRadius; }

	@Override public M method_4038() { return field_4737; }
	protected final boolean method_4046(class_3887<T, M> feature) { return field_4738.add(feature); }

	@Override public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) { method_4054(entity, yaw, tickDelta, matrices, vertices, light); }

	public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) {
		// Unlike the game, which turns, scales and animates the model first, this stub records the
		// model at the current matrix unchanged.
		vertices.draws.add(new class_4597.Draw("model", field_4737, new Matrix4f(matrices.position()), method_3931(entity), light));
		for (class_3887<T, M> feature : field_4738) feature.render(matrices, vertices, light, entity, tickDelta);
		super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
	}
}
