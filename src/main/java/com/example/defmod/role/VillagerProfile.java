/*
 * Snapshot of a villager that RolePolicy.selectRole reads to pick its defense role.
 */
package com.example.defmod.role;

import java.util.UUID;

public record VillagerProfile(UUID villagerId, String profession, boolean adult, double healthRatio, boolean alive,
                              boolean sleeping, boolean trading, boolean equipmentAvailable) {
}
