package com.example.defmod.api;

import net.minecraft.class_1646;
import net.minecraft.class_3218;

/** Lets another mod's villager AI carry out the coordinator's movement requests. */
public interface NavigationAdapter {
    RouteResult request(class_3218 world, class_1646 villager, MovementIntent intent);
}
