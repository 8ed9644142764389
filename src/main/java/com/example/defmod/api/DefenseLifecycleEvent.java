/*
 * One settlement state change for lifecycle listeners, with its reason, any hostile player and the
 * tick.
 */
package com.example.defmod.api;

import com.example.defmod.settlement.SettlementState;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3218;

public record DefenseLifecycleEvent(class_3218 world, UUID settlementId, SettlementState state, String reason,
                                    Optional<UUID> hostilePlayer, long tick) {
}
