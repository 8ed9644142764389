package com.example.defmod.block.entity;

import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1799;

/** An item lent to a villager; stack is the lent item as it was in the rack, kept for recovery. */
public record ArmoryLoan(UUID reservationId, UUID villagerId, class_1304 equipmentSlot, String itemId,
                         long borrowedAtTick, class_1799 stack) {
}
