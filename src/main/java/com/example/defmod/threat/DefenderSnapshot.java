/*
 * Defender state; only alive, available ones add healthRatio × readiness to defence.
 */
package com.example.defmod.threat;

import com.example.defmod.role.DefenseRole;

import java.util.UUID;

public record DefenderSnapshot(UUID villagerId, DefenseRole role, double healthRatio, double readiness,
                               boolean alive, boolean available) {
}
