/*
 * Checks ThreatEvaluator scores and reasons, and AmbientThreatPolicy.shouldActivate.
 */
package com.example.defmod.threat;

import static com.example.defmod.threat.AggressorKind.*;
import static com.example.defmod.threat.AmbientThreatPolicy.shouldActivate;
import static org.junit.jupiter.api.Assertions.*;

import com.example.defmod.config.DefensiveConfig;
import com.example.defmod.role.DefenseRole;

import java.util.List;

import org.junit.jupiter.api.Test;

class ThreatEvaluatorTest {
    /**
     * There is one aggressor, or none for a null kind, against one MELEE defender and 2 golems.
     */
    static ThreatAssessment assess(AggressorKind kind, double health, boolean damaged, boolean child, boolean raid) {
        return new ThreatEvaluator(new DefensiveConfig().tuning()).evaluate(new ThreatContext(kind == null ? List.of()
                : List.of(new AggressorSnapshot(null, "x", kind, 1, health, 1, 1, damaged, true)),
                List.of(new DefenderSnapshot(null, DefenseRole.MELEE, 0.5, 0.8, true, true)), 2, child, raid, false));
    }

    @Test
    void weighsThreatAgainstDefenceAndNamesReason() {
        ThreatAssessment near = assess(HOSTILE_MOB, 1, false, false, false);
        // The expected 12.4 is written as 0.4 for the defender plus 6.0 for each of the 2 golems.
        assertEquals(0.4 + 2 * 6.0, near.defenceScore(), 1e-9);
        assertTrue(!near.hardEscalation() && assess(HOSTILE_PLAYER, 1, false, false, false).hardEscalation());
        // The order of checks shows in the reasons: with both child and raid set the reason is
        // "raid", with child alone "child_at_risk", and damage gives "villager_attacked".
        assertEquals(List.of("hostiles_nearby", "villager_attacked", "clear", "raid", "child_at_risk", "hostile_player"),
                List.of(near, assess(HOSTILE_MOB, 1, true, false, false), assess(null, 1, false, false, false),
                        assess(HOSTILE_MOB, 1, false, true, true), assess(HOSTILE_MOB, 1, false, true, false),
                        assess(HOSTILE_PLAYER, 1, false, false, false)).stream().map(ThreatAssessment::reason).toList());
        // Either of the first two flags alone activates. Otherwise 16 and 12 are each checked
        // against their own limit, inclusive, so 16.1 or 12.1 fails.
        assertTrue(shouldActivate(true, false, 99, 99, 16, 12) && shouldActivate(false, true, 99, 99, 16, 12)
                && shouldActivate(false, false, 16, 12, 16, 12));
        assertFalse(shouldActivate(false, false, 16.1, 0, 16, 12) || shouldActivate(false, false, 0, 12.1, 16, 12));
    }
}
