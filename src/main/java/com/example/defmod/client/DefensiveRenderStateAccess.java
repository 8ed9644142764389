package com.example.defmod.client;

import com.example.defmod.animation.DefenseAnimation;

/** Put on the villager render state (class_10080) by VillagerRenderStateMixin. */
public interface DefensiveRenderStateAccess {
    DefenseAnimation defensivemod$getAnimation();

    long defensivemod$getAnimationStartTick();

    int defensivemod$getEntityId();

    void defensivemod$setAnimation(DefenseAnimation animation, long startTick);

    void defensivemod$setEntityId(int entityId);
}
