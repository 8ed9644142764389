/*
 * Aggressor categories; HOSTILE_PLAYER forces a hard escalation in ThreatEvaluator.
 */
package com.example.defmod.threat;

public enum AggressorKind {
    HOSTILE_PLAYER, RAID_PARTICIPANT, HOSTILE_MOB
}
