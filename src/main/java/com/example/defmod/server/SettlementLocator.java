package com.example.defmod.server;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4140;

public final class SettlementLocator {
    /** The villager's remembered home, else where it stands. */
    public static class_2338 anchorFor(class_3218 world, class_1646 villager) {
        return villager.method_18868().method_18904(class_4140.field_18438)
                .map(home -> home.comp_2208())
                .orElse(villager.method_24515())
                .method_10062();
    }

    /** The block's own position; getOrCreateNearby then joins the settlement within reach of it. */
    public static class_2338 anchorForInfrastructure(class_3218 world, class_2338 pos) {
        return pos.method_10062();
    }

    private SettlementLocator() {
    }
}
