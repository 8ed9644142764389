/*
 * RolePolicy.selectRole maps a profession to a role only for a suitable villager.
 */
package com.example.defmod.role;

import static com.example.defmod.role.DefenseRole.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.defmod.config.DefensiveConfig;

import java.util.Map;

import org.junit.jupiter.api.Test;

class RolePolicyTest {
    static DefenseRole role(RolePolicy policy, String job, boolean adult, double health, boolean alive, boolean gear) {
        // The first profile field is null and the two flags after alive are false in every case
        // here.
        return policy.selectRole(new VillagerProfile(null, "minecraft:" + job, adult, health, alive, false, false, gear));
    }

    @Test
    void mappedRoleOnlyForHealthyEquippedAdult() {
        RolePolicy policy = new DefensiveConfig().rolePolicy();
        // In the default config, armorer gives PROTECTOR at health 0.25 but CIVILIAN at 0.24, as a
        // child, or without gear. The unmapped farmer is CIVILIAN.
        assertEquals(PROTECTOR, role(policy, "armorer", true, 0.25, true, true));
        assertEquals(CIVILIAN, role(policy, "armorer", false, 1, true, true));
        assertEquals(CIVILIAN, role(policy, "armorer", true, 0.24, true, true));
        assertEquals(CIVILIAN, role(policy, "armorer", true, 1, true, false));
        assertEquals(CIVILIAN, role(policy, "farmer", true, 1, true, true));
        // Even with the threshold set to 0.0, health 0.04 stays CIVILIAN and 0.05 is accepted.
        RolePolicy floored = new RolePolicy(Map.of("minecraft:cleric", SUPPORT), 0.0);
        assertEquals(CIVILIAN, role(floored, "cleric", true, 0.04, true, true));
        assertEquals(SUPPORT, role(floored, "cleric", true, 0.05, true, true));
    }
}
