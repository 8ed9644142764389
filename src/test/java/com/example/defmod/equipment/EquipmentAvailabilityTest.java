/*
 * Checks EquipmentAvailability: one melee weapon allows one reservation only.
 * reserveRangedKit(true, true) fails with no ammunition but succeeds on the same single ranged
 * weapon once ammunition is added. After that, (true, false) fails.
 */
package com.example.defmod.equipment;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EquipmentAvailabilityTest {
    @Test
    void reservationsDrawDownAndAKitNeedsEveryPart() {
        EquipmentAvailability pool = new EquipmentAvailability();
        pool.addMeleeWeapons(1);
        pool.addRangedWeapons(1);
        assertTrue(pool.reserveMeleeWeapon());
        assertFalse(pool.reserveMeleeWeapon());
        assertFalse(pool.reserveRangedKit(true, true));
        assertTrue(pool.reserveRangedKit(false, false));
        pool.addRangedAmmunition(1);
        assertTrue(pool.reserveRangedKit(true, true));
        assertFalse(pool.reserveRangedKit(true, false));
    }
}
