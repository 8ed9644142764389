/*
 * A queued block repair with its saved original data and the replacement data that was observed.
 */
package com.example.defmod.repair;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

public record PendingBlockRepair(UUID repairId, class_2338 position, class_2487 originalState,
                                 class_2487 observedReplacement, String resourceItemId, RepairStatus status) {
    /**
     * Records are immutable, so a status change produces a new copy that keeps every other field.
     */
    public PendingBlockRepair withStatus(RepairStatus status) {
        return new PendingBlockRepair(repairId, position, originalState, observedReplacement, resourceItemId, status);
    }
}
