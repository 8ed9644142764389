/*
 * Lists each defensive pose with how many ticks it lasts. The server sends a constant with its
 * start tick, and ServerAnimationCoordinator resends an unchanged pose only after this duration
 * has passed.
 */
package com.example.defmod.animation;

/** A villager's defensive pose; the client plays it over durationTicks from its start tick. */
public enum DefenseAnimation {
    /**
     * IDLE lasts zero ticks, so a repeated IDLE is sent again on every update.
     */
    IDLE(0), ALERT(20), RALLY(30), LOCAL_ALARM(30), CHILD_DANGER(30), REASSURANCE(40), REUNION(40),
    GUARDIAN_SEARCH(40), ALL_CLEAR(40), BOW_AIM(20), BOW_RELEASE(10), CROSSBOW_AIM(20), CROSSBOW_FIRE(10),
    CROSSBOW_RELOAD(25), MELEE_ATTACK(10), HEAVY_ATTACK(16), SHIELD_READY(20), SHIELD_BLOCK(10),
    SHIELDED_RETREAT(20), RANGED_RETREAT(20), LOW_HEALTH_MOVE(20), WITHDRAW(20), GOLEM_REGROUP(20),
    DISENGAGE(20), SUPPORT_ACTION(20), ARMORY_INTERACTION(20), EQUIP(15), RETURN_EQUIPMENT(20), REPAIR(30),
    INSPECT_DAMAGE(30), WEAPON_DRAW(10), MELEE_READY(20), GUARD_IDLE(40), RANGED_REPOSITION(20),
    LOWER_WEAPON(15), GUIDING_GESTURE(20), SHELTER_WAIT(40), SHELTER_ENTRY(20);

    private final int durationTicks;

    DefenseAnimation(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public int durationTicks() {
        return durationTicks;
    }
}
