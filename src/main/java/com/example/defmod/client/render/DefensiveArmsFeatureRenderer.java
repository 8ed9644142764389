package com.example.defmod.client.render;

import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.client.DefensiveRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_620;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_963;

/**
 * Renders the villager's held items while a defensive animation is playing.
 * Poses are computed from the animation progress, so the same state yields
 * the same transform across frames.
 */
@Environment(EnvType.CLIENT)
public final class DefensiveArmsFeatureRenderer extends class_3887<class_10080, class_620> {
    private final class_759 heldItemRenderer;

    public DefensiveArmsFeatureRenderer(class_963 context, class_759 heldItemRenderer) {
        super(context);
        this.heldItemRenderer = heldItemRenderer;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_10080 state,
            float limbAngle, float limbDistance) {
        DefensiveRenderStateAccess access = (DefensiveRenderStateAccess) state;
        // Nothing is drawn while idle or while the villager is invisible.
        if (access.defensivemod$getAnimation() == DefenseAnimation.IDLE || state.field_53333) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        // Held stacks come from the live entity found by id, not from the render state; an id that
        // does not resolve to a villager draws nothing.
        class_1297 entity = client.field_1687.method_8469(access.defensivemod$getEntityId());
        if (!(entity instanceof class_1646 villager)) {
            return;
        }
        class_1799 main = villager.method_6047();
        class_1799 off = villager.method_6079();
        if (main.method_7960() && off.method_7960()) {
            return;
        }
        long tick = client.field_1687.method_8510();
        DefenseAnimation phase = access.defensivemod$getAnimation();
        // Same progress formula as the model mixin, so item and model poses stay in step; a null
        // world has already returned above.
        float progress = phase.durationTicks() <= 0 ? 0.0F : class_3532.method_15363((float) (tick - access.defensivemod$getAnimationStartTick()) / phase.durationTicks(), 0.0F, 1.0F);
        // Only melee phases swing; at the midpoint swing is 1, taking the X-axis rotation
        // from 0.75 to 0.10 radians.
        float swing = phase == DefenseAnimation.MELEE_ATTACK || phase == DefenseAnimation.HEAVY_ATTACK ? class_3532.method_15374(progress * (float) Math.PI) : 0.0F;
        if (!main.method_7960()) {
            renderHandItem(villager, main, false, -0.27F, swing, matrices, vertexConsumers, light);
        }
        if (!off.method_7960()) {
            // The off hand mirrors the x offset and never swings.
            renderHandItem(villager, off, true, 0.27F, 0.0F, matrices, vertexConsumers, light);
        }
    }

    private void renderHandItem(class_1646 villager, class_1799 stack, boolean offHand, float xOffset, float swing,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Push and pop are paired so one hand's transforms do not leak into the other hand or
        // later layers.
        matrices.method_22903();
        class_620 model = method_17165();
        model.method_65191(matrices);
        matrices.method_22907(class_7833.field_40714.rotation(0.75F - swing * 0.65F));
        // The sign flip mirrors this tilt between the two hands.
        matrices.method_22907(class_7833.field_40718.rotation((offHand ? -1.0F : 1.0F) * swing * 0.18F));
        matrices.method_22905(1.07F, 1.07F, 1.07F);
        matrices.method_46416(xOffset, 0.13F, -0.34F);
        matrices.method_22907(class_7833.field_40714.rotation((float) Math.PI));
        heldItemRenderer.method_3233(villager, stack, offHand ? class_811.field_4323 : class_811.field_4320, offHand, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
