package com.example.defmod.threat;

import java.util.List;

/** An active raid, a child at risk or a raised alarm is a hard escalation. */
public record ThreatContext(List<AggressorSnapshot> aggressors, List<DefenderSnapshot> defenders, int golems,
                            boolean childAtRisk, boolean activeRaid, boolean alarmRaised) {
}
