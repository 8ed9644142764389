/*
 * Adds three fields to the villager render state and implements DefensiveRenderStateAccess over
 * them, so renderers can read which animation a villager is playing and from which tick.
 * VillagerEntityRendererMixin writes them.
 */
package com.example.defmod.client.mixin;

import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.client.DefensiveRenderStateAccess;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10080;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** The defaults say nothing is playing. */
@Environment(EnvType.CLIENT)
@Mixin(class_10080.class)
public abstract class VillagerRenderStateMixin implements DefensiveRenderStateAccess {
    @Unique
    private DefenseAnimation defensivemod$animation = DefenseAnimation.IDLE;
    @Unique
    private long defensivemod$animationStartTick;
    /**
     * -1 marks a state not yet filled for any entity.
     */
    @Unique
    private int defensivemod$entityId = -1;

    @Override
    public DefenseAnimation defensivemod$getAnimation() {
        return defensivemod$animation;
    }

    @Override
    public long defensivemod$getAnimationStartTick() {
        return defensivemod$animationStartTick;
    }

    @Override
    public int defensivemod$getEntityId() {
        return defensivemod$entityId;
    }

    @Override
    public void defensivemod$setAnimation(DefenseAnimation animation, long startTick) {
        defensivemod$animation = animation;
        defensivemod$animationStartTick = startTick;
    }

    @Override
    public void defensivemod$setEntityId(int entityId) {
        defensivemod$entityId = entityId;
    }
}
