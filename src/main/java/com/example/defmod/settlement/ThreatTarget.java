/*
 * Target id with a weight; heavier targets absorb more assigned defenders.
 */
package com.example.defmod.settlement;

import java.util.UUID;

public record ThreatTarget(UUID targetId, double weight) {
}
