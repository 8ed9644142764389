package com.example.defmod.settlement;

import com.example.defmod.config.DefenseTuning;
import com.example.defmod.threat.ThreatAssessment;

import static com.example.defmod.settlement.SettlementState.*;

public final class SettlementStateMachine {
    private DefenseTuning tuning;
    private SettlementState state = NORMAL;
    private long enteredAtTick;
    private String transitionReason = "initial";

    public SettlementStateMachine(DefenseTuning tuning) {
        this.tuning = tuning;
    }

    /**
     * A zero threat sends any active state to RECOVERY. Otherwise the score picks a level (a hard escalation is
     * at least LOCAL_SKIRMISH; a full-defence threat above withdrawalRatio × defence is WITHDRAWAL) and the
     * settlement only moves up to it (RECOVERY counts as NORMAL); WITHDRAWAL goes back to FULL_DEFENCE once the
     * threat no longer outweighs withdrawalRatio × defence, whatever its level.
     */
    public void applyAssessment(ThreatAssessment assessment, long tick) {
        double score = assessment.threatScore();
        if (score <= 0.0) {
            if (state != NORMAL) {
                transition(RECOVERY, assessment.reason(), tick);
            }
            return;
        }
        SettlementState level = score >= tuning.fullDefenceThreshold() ? FULL_DEFENCE
                : score >= tuning.skirmishThreshold() ? LOCAL_SKIRMISH
                : score >= tuning.alertThreshold() ? LOCAL_ALERT : NORMAL;
        if (assessment.hardEscalation() && level.ordinal() < LOCAL_SKIRMISH.ordinal()) {
            level = LOCAL_SKIRMISH;
        }
        boolean outweighed = score > assessment.defenceScore() * tuning.withdrawalRatio();
        if (level == FULL_DEFENCE && outweighed) {
            level = WITHDRAWAL;
        }
        int rank = state == RECOVERY ? 0 : state.ordinal();
        if (state == WITHDRAWAL && !outweighed) {
            transition(FULL_DEFENCE, assessment.reason(), tick);
        } else if (level.ordinal() > rank) {
            transition(level, assessment.reason(), tick);
        }
    }

    public void completeRecovery(long tick) {
        transition(NORMAL, "recovery_complete", tick);
    }

    public void reconfigure(DefenseTuning tuning) {
        this.tuning = tuning;
    }

    public void restore(SettlementState state, long enteredAtTick, String reason) {
        this.state = state;
        this.enteredAtTick = enteredAtTick;
        this.transitionReason = reason;
    }

    private void transition(SettlementState next, String reason, long tick) {
        if (next != state) {
            restore(next, tick, reason);
        }
    }

    public SettlementState state() {
        return state;
    }

    public long enteredAtTick() {
        return enteredAtTick;
    }

    public String transitionReason() {
        return transitionReason;
    }
}
