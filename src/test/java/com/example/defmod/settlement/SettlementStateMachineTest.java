/*
 * Drives SettlementStateMachine with assessments from ThreatEvaluator under the default tuning.
 * apply feeds one assessment at a given tick and returns the state, and fresh restarts the machine
 * at tick 5. The tests cover the first level each threat reaches, moving only upward, withdrawal
 * when outmatched, recovery back to NORMAL, and TargetAssignmentPlanner.
 */
package com.example.defmod.settlement;

import static com.example.defmod.role.DefenseRole.*;
import static com.example.defmod.settlement.SettlementState.*;
import static com.example.defmod.threat.AggressorKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.defmod.config.DefenseTuning;
import com.example.defmod.config.DefensiveConfig;
import com.example.defmod.threat.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class SettlementStateMachineTest {
    static final DefenseTuning TUNING = new DefensiveConfig().tuning();
    SettlementStateMachine machine = new SettlementStateMachine(TUNING);

    SettlementState apply(AggressorKind kind, double weight, boolean hurt, int golems, long tick) {
        // A null kind means no aggressors. The raid flag is set only for RAID_PARTICIPANT, and
        // there are never any defenders, so only the golem count adds defence.
        machine.applyAssessment(new ThreatEvaluator(TUNING).evaluate(new ThreatContext(kind == null ? List.of()
                : List.of(new AggressorSnapshot(null, "x", kind, weight, 1, 1, 2, hurt, true)),
                List.of(), golems, false, kind == RAID_PARTICIPANT, false)), tick);
        return machine.state();
    }

    SettlementState fresh(AggressorKind kind, double weight, boolean hurt, int golems) {
        machine = new SettlementStateMachine(TUNING);
        return apply(kind, weight, hurt, golems, 5);
    }

    @Test
    void oneAssessmentLiftsNormalToItsLevel() {
        assertEquals(LOCAL_ALERT, fresh(HOSTILE_MOB, 1, false, 0));
        assertEquals(LOCAL_SKIRMISH, fresh(HOSTILE_MOB, 1, true, 0));
        assertEquals(LOCAL_SKIRMISH, fresh(RAID_PARTICIPANT, 0.1, false, 0));
        assertEquals(FULL_DEFENCE, fresh(RAID_PARTICIPANT, 3.75, true, 1));
        assertEquals(FULL_DEFENCE, fresh(HOSTILE_PLAYER, 5, true, 1));
        assertEquals("hostile_player", machine.transitionReason());
    }

    @Test
    void movesOnlyUpUntilOutmatchedOrCleared() {
        fresh(HOSTILE_MOB, 1, true, 0);
        // A milder threat at tick 6 leaves LOCAL_SKIRMISH in place.
        assertEquals(LOCAL_SKIRMISH, apply(HOSTILE_MOB, 1, false, 0, 6));
        // A hostile player with 0 golems gives WITHDRAWAL, and with 1 golem it gives FULL_DEFENCE.
        assertEquals(WITHDRAWAL, apply(HOSTILE_PLAYER, 5, true, 0, 7));
        assertEquals(FULL_DEFENCE, apply(HOSTILE_PLAYER, 5, true, 1, 8));
        assertEquals(RECOVERY, apply(null, 0, false, 0, 9));
        apply(null, 0, false, 0, 10);
        // After clearing at tick 9, another clear and a weak mob keep RECOVERY, and the entry tick
        // stays 9.
        assertEquals(RECOVERY, apply(HOSTILE_MOB, 0.2, false, 0, 11));
        assertEquals(9, machine.enteredAtTick());
        // Only after completeRecovery does a clear assessment give NORMAL.
        machine.completeRecovery(12);
        assertEquals(NORMAL, apply(null, 0, false, 0, 13));
        machine.reconfigure(new DefenseTuning(5, 1.5, 6, 2, 3, 9, 3));
        // Under the new tuning, a mob of weight 1 no longer raises NORMAL.
        assertEquals(NORMAL, apply(HOSTILE_MOB, 1, false, 0, 14));
    }

    @Test
    void withdrawalEndsOnceAWeakerThreatNoLongerOutweighsTheDefence() {
        assertEquals(WITHDRAWAL, fresh(HOSTILE_PLAYER, 5, true, 0));
        assertEquals(WITHDRAWAL, apply(HOSTILE_MOB, 1, true, 0, 6));
        // With 0 golems, even a single hurt mob keeps WITHDRAWAL. With one golem, the machine goes
        // to FULL_DEFENCE, not the LOCAL_SKIRMISH that this threat gives from scratch.
        assertEquals(FULL_DEFENCE, apply(HOSTILE_MOB, 1, true, 1, 7));
    }

    @Test
    void plannerSpreadsFightersByWeightAndLoad() {
        UUID a = new UUID(0, 1), b = new UUID(0, 2);
        // Of four defenders, three get targets: two go to a with weight 2 and one to b with weight
        // 1.
        assertEquals(List.of(a, a, b), List.copyOf(new TargetAssignmentPlanner().assign(
                List.of(MELEE, SUPPORT, RANGED, PROTECTOR).stream()
                        .map(role -> new DefenderSnapshot(UUID.randomUUID(), role, 1, 0.8, true, true)).toList(),
                List.of(new ThreatTarget(a, 2), new ThreatTarget(b, 1))).values()));
    }
}
