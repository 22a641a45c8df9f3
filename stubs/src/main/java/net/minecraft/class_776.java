// Stand-in for Minecraft's BlockRenderManager: records a block drawn as an entity part.
package net.minecraft;

import org.joml.Matrix4f;

public class class_776 {
	public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertices, int light, int overlay) {
		vertices.draws.add(new class_4597.Draw("block", state, new Matrix4f(matrices.position()), class_1723.field_21668, light));
	}
}
