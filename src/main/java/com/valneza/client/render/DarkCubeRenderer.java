/*
 * Spins the cube's block model in place around its centre each frame, on three axes at different
 * rates, using the spin angles the entity advances on the client. The whole transform sits between
 * a push and a pop so only the block draw sees it.
 */
package com.valneza.client.render;

import com.valneza.entity.DarkCubeEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1723;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Draws the dark cube as a full block spinning around its own centre on all three axes,
 * rendered without light and without a shadow.
 */
@Environment(EnvType.CLIENT)
public class DarkCubeRenderer extends class_897<DarkCubeEntity> {

    public DarkCubeRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.0F;
    }

    @Override
    public void method_3936(DarkCubeEntity cube, float yaw, float delta, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        // Blends last tick's angle with this tick's by the partial tick, e.g. prevSpin 10, spin
        // 11.6, delta 0.5 gives 10.8. During a frenzy the entity stops advancing spin, so both
        // values match and the cube holds still.
        float spin = class_3532.method_16439(delta, cube.prevSpin, cube.spin);
        matrices.method_22903();
        // Moves the pivot up to the block's centre so the rotations turn it in place rather than
        // around its bottom corner.
        matrices.method_22904(0.0D, 0.5D, 0.0D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(spin));
        // The 1, 0.61 and 0.27 rates keep the axes out of step, e.g. spin 100 gives 100, 61 and 27
        // degrees.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(spin * 0.61F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin * 0.27F));
        // Shifts back by half a block because the block model spans 0 to 1 from its corner.
        matrices.method_22904(-0.5D, -0.5D, -0.5D);
        // The 0 passed as light is what draws the block unlit, whatever light value the caller
        // passed in.
        class_310.method_1551().method_1541().method_3353(
                class_2246.field_10458.method_9564(), matrices, vertexConsumers,
                0, class_4608.field_21444);
        matrices.method_22909();
        super.method_3936(cube, yaw, delta, matrices, vertexConsumers, light);
    }

    @Override
    public class_2960 method_3931(DarkCubeEntity cube) {
        return class_1723.field_21668;
    }
}
