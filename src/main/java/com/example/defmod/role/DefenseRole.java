package com.example.defmod.role;

public enum DefenseRole {
    PROTECTOR, MELEE, RESERVE, RANGED, SUPPORT, REPAIR, CIVILIAN;

    /** Counted as a defender against a threat: the front line, ranged and support. */
    public boolean combatRole() {
        return frontLineRole() || this == RANGED || this == SUPPORT;
    }

    /** Fights in melee and takes the front-line armour. */
    public boolean frontLineRole() {
        return this == PROTECTOR || this == MELEE || this == RESERVE;
    }
}
