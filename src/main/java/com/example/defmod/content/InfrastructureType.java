/*
 * Kinds of defense blocks a settlement tracks by packed position.
 */
package com.example.defmod.content;

public enum InfrastructureType {
    GUARD_POST, SHELTER, ARMORY
}
