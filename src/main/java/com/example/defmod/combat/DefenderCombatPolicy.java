/*
 * Distance and cooldown checks for melee: shouldPursue compares squared distance with squared
 * range, and mayAttack also requires no equip this tick and an elapsed cooldown.
 */
package com.example.defmod.combat;

public final class DefenderCombatPolicy {
    private DefenderCombatPolicy() {
    }

    public static boolean shouldPursue(double distanceSquared, double meleeRange) {
        return distanceSquared > meleeRange * meleeRange;
    }

    public static boolean mayAttack(double distanceSquared, double meleeRange, boolean equippedThisTick, long currentTick, long lastAttackTick, long cooldownTicks) {
        return !equippedThisTick && !shouldPursue(distanceSquared, meleeRange) && currentTick - lastAttackTick >= cooldownTicks;
    }
}
