package com.example.defmod.role;

import java.util.Map;

/** mappings: profession id (e.g. "minecraft:armorer") → role. */
public record RolePolicy(Map<String, DefenseRole> mappings, double retreatHealthThreshold) {
    /**
     * CIVILIAN for a child, a dead, sleeping or trading villager, health below max(retreatHealthThreshold, 0.05),
     * missing equipment or an unmapped profession; the mapped role otherwise.
     */
    public DefenseRole selectRole(VillagerProfile profile) {
        if (!profile.adult() || !profile.alive() || profile.sleeping() || profile.trading()
                || profile.healthRatio() < Math.max(retreatHealthThreshold, 0.05) || !profile.equipmentAvailable()) {
            return DefenseRole.CIVILIAN;
        }
        return mappings.getOrDefault(profile.profession(), DefenseRole.CIVILIAN);
    }
}
