// Stand-in for Minecraft's VertexConsumerProvider: here it keeps what the renderers drew in a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_4597 {
	/** One thing drawn: a block state, a model or a feature layer, with the transform, texture and light. */
	public record Draw(String what, Object subject, Matrix4f transform, class_2960 texture, int light) {}

	public final List<Draw> draws = new ArrayList<>();
}
