/*
 * Hooks the end of the villager renderer's render-state update so each state also carries the
 * villager's entity id and its current animation with start tick, taken from DefensiveModClient by
 * that id. The cast to DefensiveRenderStateAccess works because VillagerRenderStateMixin adds that
 * interface to the render-state class.
 */
package com.example.defmod.client.mixin;

import com.example.defmod.client.DefensiveModClient;
import com.example.defmod.client.DefensiveRenderStateAccess;
import com.example.defmod.network.DefenseAnimationPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;
import net.minecraft.class_1646;
import net.minecraft.class_963;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_963.class)
public abstract class VillagerEntityRendererMixin {
    /** Copies the animation last received for the villager being drawn (IDLE when none). */
    @Inject(method = "method_62567(Lnet/minecraft/class_1646;Lnet/minecraft/class_10080;F)V", at = @At("TAIL"))
    private void defensivemod$fillDefensiveState(class_1646 villager, class_10080 state, float tickDelta, CallbackInfo callbackInfo) {
        // Injecting at TAIL means these values are written after the renderer has filled its own
        // fields.
        DefensiveRenderStateAccess access = (DefensiveRenderStateAccess) state;
        DefenseAnimationPayload playing = DefensiveModClient.animationOf(villager.method_5628());
        access.defensivemod$setEntityId(villager.method_5628());
        access.defensivemod$setAnimation(playing.animation(), playing.startTick());
    }
}
