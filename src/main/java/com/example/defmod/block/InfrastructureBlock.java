/*
 * Keeps ServerDefenseCoordinator's record of infrastructure in step with the world. Placing a
 * block registers its position and type, replacing it with another block unregisters it, and using
 * it sends the player the coordinator's summary for that spot. All three act only when the world
 * is a class_3218.
 */
package com.example.defmod.block;

import com.example.defmod.content.InfrastructureType;
import com.example.defmod.server.ServerDefenseCoordinator;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** A guard post, shelter marker or armory rack: registered with its settlement while it stands. */
public class InfrastructureBlock extends class_2248 {
    private final InfrastructureType type;

    public InfrastructureBlock(InfrastructureType type, class_4970.class_2251 settings) {
        super(settings);
        this.type = type;
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        if (world instanceof class_3218 serverWorld) {
            ServerDefenseCoordinator.registerInfrastructure(serverWorld, pos, type);
        }
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // A change to another state of this same block is not a removal, so the registration
        // stays.
        if (world instanceof class_3218 serverWorld && !newState.method_27852(this)) {
            ServerDefenseCoordinator.unregisterInfrastructure(serverWorld, pos, type);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (world instanceof class_3218 serverWorld) {
            player.method_7353(ServerDefenseCoordinator.infrastructureSummary(serverWorld, pos, type), false);
        }
        // Success is returned on both sides, so the use counts as handled even where no summary is
        // sent.
        return class_1269.field_5812;
    }
}
