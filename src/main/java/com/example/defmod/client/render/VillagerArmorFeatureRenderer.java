/*
 * Draws the armour a villager wears through the game's equipment layer renderer instead of fixed
 * textures. On each render it looks up the live villager by the entity id on the render state and
 * copies selected fields into a fresh armour-model state. For each of the four slots it then picks
 * the inner or outer humanoid armour model, or its baby variant. It hides every part except the
 * ones that slot covers and passes the stack's equipment asset to the equipment renderer. Nothing
 * is drawn when field_53333 is set, when no world is loaded, or when the id does not resolve to a
 * villager.
 */
package com.example.defmod.client.render;

import com.example.defmod.client.DefensiveRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;
import net.minecraft.class_10087;
import net.minecraft.class_10186;
import net.minecraft.class_10192;
import net.minecraft.class_10197;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_619;
import net.minecraft.class_620;
import net.minecraft.class_9334;
import net.minecraft.class_963;

/** Data-driven vanilla armor layers for visible equipment without hard-coded item textures. */
@Environment(EnvType.CLIENT)
public final class VillagerArmorFeatureRenderer extends class_3887<class_10080, class_620> {
    /**
     * Each of the four models is built once in the constructor from its own layer key and reused
     * for every villager and frame.
     */
    private final class_619<class_10087> innerModel;
    private final class_619<class_10087> outerModel;
    private final class_619<class_10087> babyInnerModel;
    private final class_619<class_10087> babyOuterModel;
    private final class_10197 equipmentRenderer;

    public VillagerArmorFeatureRenderer(class_963 context, class_5617.class_5618 models) {
        super(context);
        this.innerModel = new class_619<>(models.method_32167(class_5602.field_27645));
        this.outerModel = new class_619<>(models.method_32167(class_5602.field_27646));
        this.babyInnerModel = new class_619<>(models.method_32167(class_5602.field_53012));
        this.babyOuterModel = new class_619<>(models.method_32167(class_5602.field_53013));
        // The equipment renderer comes from the context and performs the actual layer drawing for
        // each stack.
        this.equipmentRenderer = models.method_64072();
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_10080 state, float limbAngle, float limbDistance) {
        // Checked first, so this case costs no world lookup.
        if (state.field_53333) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        // Equipment is read from the live entity found by the id stored on the render state;
        // anything other than a villager draws nothing.
        class_1297 entity = client.field_1687.method_8469(((DefensiveRenderStateAccess) state).defensivemod$getEntityId());
        if (!(entity instanceof class_1646 villager)) {
            return;
        }
        // One copied state is shared by all four slot draws of this frame.
        class_10087 modelState = armorState(state);
        // The slots are drawn in a fixed order, and each call reads its own stack from the
        // villager; a stack that cannot be drawn for its slot is skipped inside renderArmor.
        renderArmor(matrices, vertexConsumers, light, modelState, villager.method_6118(class_1304.field_6174), class_1304.field_6174);
        renderArmor(matrices, vertexConsumers, light, modelState, villager.method_6118(class_1304.field_6172), class_1304.field_6172);
        renderArmor(matrices, vertexConsumers, light, modelState, villager.method_6118(class_1304.field_6166), class_1304.field_6166);
        renderArmor(matrices, vertexConsumers, light, modelState, villager.method_6118(class_1304.field_6169), class_1304.field_6169);
    }

    private void renderArmor(class_4587 matrices, class_4597 vertexConsumers, int light, class_10087 modelState, class_1799 stack, class_1304 slot) {
        class_10192 equippable = stack.method_57824(class_9334.field_54196);
        // Skips stacks that are not equippable, stacks whose component names a different slot, and
        // a component without an equipment asset, so the orElseThrow below cannot throw.
        if (equippable == null || equippable.comp_3174() != slot || equippable.comp_3176().isEmpty()) {
            return;
        }
        // The legs slot uses the inner models and every other slot uses the outer ones.
        // A baby villager gets the baby variant.
        class_619<class_10087> model = slot == class_1304.field_6172
                ? (modelState.field_53457 ? babyInnerModel : innerModel)
                : (modelState.field_53457 ? babyOuterModel : outerModel);
        // The pose is applied first and visibility second, so the part mask from setVisible is the
        // last write before the draw.
        model.method_17135(modelState);
        setVisible(model, slot);
        // The legs slot draws with layer type field_54126, and every other slot draws with
        // field_54125, matching the inner/outer model split above.
        class_10186.class_10190 layer = slot == class_1304.field_6172 ? class_10186.class_10190.field_54126 : class_10186.class_10190.field_54125;
        // A model instance can serve several slots in one frame, so its visibility mask is
        // rewritten on every call rather than kept between slots.
        equipmentRenderer.method_64077(layer, equippable.comp_3176().orElseThrow(), model, stack, matrices, vertexConsumers, light);
    }

    /**
     * Hides every part with method_2805(false), then turns back on only the parts for the slot. A
     * slot with no case here, such as a hand slot, leaves everything hidden.
     */
    private static void setVisible(class_619<class_10087> model, class_1304 slot) {
        model.method_2805(false);
        switch (slot) {
            case field_6169 -> {
                model.field_3398.field_3665 = true;
                model.field_3394.field_3665 = true;
            }
            case field_6172 -> {
                model.field_3391.field_3665 = true;
                model.field_3392.field_3665 = true;
                model.field_3397.field_3665 = true;
            }
            case field_6174 -> model.field_3391.field_3665 = true;
            case field_6166 -> {
                model.field_3392.field_3665 = true;
                model.field_3397.field_3665 = true;
            }
            default -> {
            }
        }
    }

    /**
     * Only the listed fields are copied; all others keep the fresh object's defaults. The villager
     * data goes into the armour state's own villager data field.
     */
    private static class_10087 armorState(class_10080 source) {
        // A new state object on each call means no value from an earlier villager carries over
        // into fields that are not copied.
        class_10087 state = new class_10087();
        state.field_53328 = source.field_53328;
        state.field_53446 = source.field_53446;
        state.field_53447 = source.field_53447;
        state.field_53448 = source.field_53448;
        state.field_53450 = source.field_53450;
        state.field_53451 = source.field_53451;
        state.field_53453 = source.field_53453;
        state.field_53454 = source.field_53454;
        state.field_53457 = source.field_53457;
        state.field_53334 = source.field_53334;
        // The source and target field names differ here, unlike the other copies.
        state.field_53636 = source.field_53606;
        return state;
    }
}
