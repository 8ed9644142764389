/*
 * Poses the arms of this villager-like model on the client from the defensive animation stored on
 * the render state. It runs after the model's own posing and reads the animation and its start
 * tick through DefensiveRenderStateAccess. The elapsed world ticks become a progress from 0 to 1,
 * and that progress becomes a sine wave that peaks at the midpoint. Each group of animations then
 * writes fixed or wave-driven rotations onto the arms part, while IDLE keeps the model's own
 * values.
 */
package com.example.defmod.client.mixin;

import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.client.DefensiveRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_620;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_620.class)
public abstract class VillagerResemblingModelMixin {
    /**
     * Shadowed so the injection can write the arms part's visibility and rotation fields directly.
     */
    @Shadow
    @Final
    private class_630 field_55117;

    /**
     * Injected at the tail of the model's setAngles, so these values replace what it set on the
     * arms for this frame.
     */
    @Inject(method = "method_62123(Lnet/minecraft/class_10080;)V",
            at = @At("TAIL"))
    private void defensivemod$applyDefensivePose(class_10080 state, CallbackInfo callbackInfo) {
        DefensiveRenderStateAccess access = (DefensiveRenderStateAccess) state;
        DefenseAnimation animation = access.defensivemod$getAnimation();
        // Set before the IDLE return so every frame leaves the arms visible, whatever an
        // earlier frame did.
        field_55117.field_3665 = true;
        if (animation == DefenseAnimation.IDLE) {
            return;
        }
        class_310 client = class_310.method_1551();
        // With no world loaded, the current tick falls back to the start tick, so the elapsed time
        // is zero and the progress is 0.
        long currentTick = client.field_1687 == null ? access.defensivemod$getAnimationStartTick() : client.field_1687.method_8510();
        // Progress is elapsed ticks divided by the duration, clamped to 0..1. For example, 10
        // ticks into a 20-tick animation gives 0.5, and a non-positive duration gives 0 instead of
        // a division by zero.
        float progress = animation.durationTicks() <= 0 ? 0.0F : class_3532.method_15363((float) (currentTick - access.defensivemod$getAnimationStartTick()) / animation.durationTicks(), 0.0F, 1.0F);
        // sin(progress·π) is 0 at the start and end and 1 at the midpoint, so wave-driven poses
        // rise and then return.
        float wave = class_3532.method_15374(progress * (float) Math.PI);
        switch (animation) {
            case ALERT, RALLY, LOCAL_ALARM, CHILD_DANGER, REASSURANCE, REUNION, GUARDIAN_SEARCH, ALL_CLEAR -> {
                // At the midpoint this is -0.84, with field_3674 at 0.04.
                field_55117.field_3654 = -0.72F - wave * 0.12F;
                field_55117.field_3674 = wave * 0.04F;
            }
            // Ranged aim, fire and reload phases hold a fixed value with no wave.
            case BOW_AIM, BOW_RELEASE, CROSSBOW_AIM, CROSSBOW_FIRE, CROSSBOW_RELOAD -> field_55117.field_3654 = -0.95F;
            case MELEE_ATTACK, HEAVY_ATTACK -> {
                // At the midpoint this reaches -1.25, with the yaw at 0.12.
                field_55117.field_3654 = -0.80F - wave * 0.45F;
                field_55117.field_3675 = wave * 0.12F;
            }
            // Shield phases hold a fixed pose for the whole animation, with no wave.
            case SHIELD_READY, SHIELD_BLOCK, SHIELDED_RETREAT -> {
                field_55117.field_3654 = -1.05F;
                field_55117.field_3675 = 0.12F;
            }
            case RANGED_RETREAT, LOW_HEALTH_MOVE, WITHDRAW, GOLEM_REGROUP, DISENGAGE -> field_55117.field_3654 = -0.45F;
            // At the midpoint this reaches -0.95.
            case SUPPORT_ACTION, ARMORY_INTERACTION, EQUIP, RETURN_EQUIPMENT, REPAIR, INSPECT_DAMAGE -> field_55117.field_3654 = -0.80F - wave * 0.15F;
            // Any animation not listed above holds a fixed -0.75.
            default -> field_55117.field_3654 = -0.75F;
        }
    }

}
