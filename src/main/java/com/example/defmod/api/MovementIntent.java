package com.example.defmod.api;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;

/** Where a villager should go: an entity or a position, finished within completionRange blocks. */
public record MovementIntent(MovementIntentType type, Optional<UUID> targetEntity, Optional<class_2338> targetPosition,
                             double speed, double completionRange) {
}
