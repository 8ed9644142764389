package com.example.defmod.threat;

import java.util.UUID;

/** vulnerableDistance is the distance to the nearest villager; only loaded aggressors are scored. */
public record AggressorSnapshot(UUID entityId, String entityTypeId, AggressorKind kind, double baseWeight,
                                double healthRatio, double dangerMultiplier, double vulnerableDistance,
                                boolean victimDamaged, boolean loaded) {
}
