package com.example.defmod.config;

/** Threat weights and the state machine's thresholds, taken from DefensiveConfig. */
public record DefenseTuning(double playerThreatScore, double victimDamagedMultiplier, double golemDefenceScore,
                            double alertThreshold, double skirmishThreshold, double fullDefenceThreshold,
                            double withdrawalRatio) {
}
