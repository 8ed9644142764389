/*
 * Pins the edges of DefenderCombatPolicy: shouldPursue(4.0, 2.0) is false but turns true at 4.01,
 * mayAttack with 10 and 20 allows 30 yet refuses 29, and a true third argument refuses the attack
 * even at 100.
 */
package com.example.defmod.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefenderCombatPolicyTest {
    @Test
    void pursuitStopsAtMeleeRangeAndCooldownIsInclusive() {
        assertFalse(DefenderCombatPolicy.shouldPursue(4.0, 2.0));
        assertTrue(DefenderCombatPolicy.shouldPursue(4.01, 2.0));
        assertTrue(DefenderCombatPolicy.mayAttack(4.0, 2.0, false, 30, 10, 20));
        assertFalse(DefenderCombatPolicy.mayAttack(4.0, 2.0, false, 29, 10, 20));
        assertFalse(DefenderCombatPolicy.mayAttack(1.0, 2.0, true, 100, 10, 20));
    }
}
