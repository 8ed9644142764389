/*
 * Remembers on the server which pose each villager is playing, keyed by entity UUID, and sends a
 * DefenseAnimationPayload to nearby players only when a pose starts or restarts. Callers pass the
 * current tick to each update. remove clears a villager's entry; the map entry otherwise stays.
 */
package com.example.defmod.animation;

import com.example.defmod.network.DefenseAnimationPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_3222;

public final class ServerAnimationCoordinator {
    /**
     * Entity UUID to the pose last sent and the tick it started.
     */
    private static final Map<UUID, Playing> PLAYING = new HashMap<>();

    /** A new animation, or the same one past its duration, starts at tick; a target is looked at. */
    public static void update(class_1646 villager, DefenseAnimation animation, long tick, class_1309 target) {
        if (target != null) {
            villager.method_5988().method_6226(target, 30.0F, 30.0F);
        }
        Playing playing = PLAYING.get(villager.method_5667());
        // Example: SHIELD_READY lasts 20 ticks and started at 100; an update at 119 returns here,
        // one at 120 restarts and resends it; a different pose replaces the current one at once.
        if (playing != null && playing.animation() == animation
                && tick - playing.startTick() < animation.durationTicks()) {
            return;
        }
        PLAYING.put(villager.method_5667(), new Playing(animation, tick));
        DefenseAnimationPayload payload = new DefenseAnimationPayload(villager.method_5628(), animation, tick);
        // Players within 64 blocks stand in for the villager's trackers.
        for (class_3222 player : villager.method_37908().method_8390(class_3222.class,
                villager.method_5829().method_1014(64.0), player -> true)) {
            if (ServerPlayNetworking.canSend(player, DefenseAnimationPayload.ID)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    public static void remove(class_1646 villager) {
        PLAYING.remove(villager.method_5667());
    }

    private record Playing(DefenseAnimation animation, long startTick) {
    }

    private ServerAnimationCoordinator() {
    }
}
