/*
 * One remembered danger; DangerMemory drops it once its tick is too old.
 */
package com.example.defmod.memory;

import java.util.UUID;

public record DangerRecord(UUID aggressorId, String entityTypeId, long packedPosition, long tick, double threatScore,
                           int count, String reason) {
}
