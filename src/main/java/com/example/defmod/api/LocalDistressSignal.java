/*
 * Names the hurt villager, the aggressor and the tick of a distress report.
 */
package com.example.defmod.api;

import java.util.UUID;

import net.minecraft.class_3218;

public record LocalDistressSignal(class_3218 world, UUID victimId, UUID aggressorId, long tick) {
}
