/*
 * Turns a ThreatContext into a ThreatAssessment: loaded aggressors sum into the threat score,
 * golems and living available defenders into the defence score, and the same context flags pick
 * both the hard-escalation flag and one reason string.
 */
package com.example.defmod.threat;

import com.example.defmod.config.DefenseTuning;

public final class ThreatEvaluator {
    private final DefenseTuning tuning;

    public ThreatEvaluator(DefenseTuning tuning) {
        this.tuning = tuning;
    }

    /**
     * Each aggressor scores baseWeight × dangerMultiplier × (0.5 + health / 2) × (1 + 8 / (8 + distance to the
     * nearest villager)), times victimDamagedMultiplier when it hurt one. Defence is health × readiness per
     * defender plus golemDefenceScore per golem.
     */
    public ThreatAssessment evaluate(ThreatContext context) {
        double threat = 0.0;
        boolean player = false;
        boolean damaged = false;
        for (AggressorSnapshot aggressor : context.aggressors()) {
            if (!aggressor.loaded()) {
                continue;
            }
            // Example: baseWeight 2, dangerMultiplier 1, healthRatio 1, distance 8, victim unhurt
            // gives 2 × 1 × 1 × (1 + 8/16) = 3.0; the distance factor falls from 2 at contact
            // toward 1.
            threat += aggressor.baseWeight() * aggressor.dangerMultiplier() * (0.5 + 0.5 * aggressor.healthRatio())
                    * (1.0 + 8.0 / (8.0 + aggressor.vulnerableDistance()))
                    * (aggressor.victimDamaged() ? tuning.victimDamagedMultiplier() : 1.0);
            player |= aggressor.kind() == AggressorKind.HOSTILE_PLAYER;
            damaged |= aggressor.victimDamaged();
        }
        double defence = context.golems() * tuning.golemDefenceScore();
        for (DefenderSnapshot defender : context.defenders()) {
            if (defender.alive() && defender.available()) {
                defence += defender.healthRatio() * defender.readiness();
            }
        }
        // First match wins, so a hard-escalation cause always names the reason; 'clear' needs a
        // threat sum of exactly zero.
        String reason = context.activeRaid() ? "raid" : context.childAtRisk() ? "child_at_risk"
                : player ? "hostile_player" : context.alarmRaised() ? "alarm" : threat == 0.0 ? "clear"
                : damaged ? "villager_attacked" : "hostiles_nearby";
        return new ThreatAssessment(threat, defence,
                context.activeRaid() || context.childAtRisk() || player || context.alarmRaised(), reason);
    }
}
