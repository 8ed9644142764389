/*
 * Settlement defence levels, whose declaration order the state machine compares as escalation
 * rank.
 */
package com.example.defmod.settlement;

public enum SettlementState {
    NORMAL, LOCAL_ALERT, LOCAL_SKIRMISH, FULL_DEFENCE, WITHDRAWAL, RECOVERY
}
