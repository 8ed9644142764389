/*
 * Evaluator output that the state machine reads: both scores, escalation flag and transition
 * reason.
 */
package com.example.defmod.threat;

public record ThreatAssessment(double threatScore, double defenceScore, boolean hardEscalation, String reason) {
}
