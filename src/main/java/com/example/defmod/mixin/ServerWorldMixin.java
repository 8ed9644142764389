/*
 * Injects at the head of class_3218's method_19282, so the coordinator sees each call, with its
 * position and old and new state, before the method body runs.
 */
package com.example.defmod.mixin;

import com.example.defmod.server.ServerDefenseCoordinator;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports every server block change to the coordinator, which queues repairs. */
@Mixin(class_3218.class)
public abstract class ServerWorldMixin {
    @Inject(method = "method_19282", at = @At("HEAD"))
    private void defensivemod$onBlockChanged(class_2338 pos, class_2680 oldState, class_2680 newState, CallbackInfo ci) {
        // The cast through Object lets the mixin pass itself on as the world it is applied to.
        ServerDefenseCoordinator.onBlockChanged((class_3218) (Object) this, pos, oldState, newState);
    }
}
