package com.example.defmod.golem;

import com.example.defmod.threat.AggressorKind;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class GolemDefensePlanner {
    public record TargetCandidate(UUID targetId, AggressorKind kind, boolean victimDamaged, double distanceSquared,
                                  boolean currentTarget) {
        /** Urgent 4 (else 1), +2 if it hurt a villager, +1 if already the golem's target. */
        double weight() {
            return (urgent(kind) ? 4.0 : 1.0) + (victimDamaged ? 2.0 : 0.0) + (currentTarget ? 1.0 : 0.0);
        }
    }

    /** Players and raiders override a target the golem chose itself. */
    public static boolean urgent(AggressorKind kind) {
        return kind != AggressorKind.HOSTILE_MOB;
    }

    /** Highest weight / (1 + golems already on it), then nearest, then lowest id. */
    public Optional<UUID> select(List<TargetCandidate> candidates, Map<UUID, Integer> targetLoads) {
        return candidates.stream()
                .min(Comparator.comparingDouble((TargetCandidate candidate) ->
                                -candidate.weight() / (1 + targetLoads.getOrDefault(candidate.targetId(), 0)))
                        .thenComparingDouble(TargetCandidate::distanceSquared)
                        .thenComparing(TargetCandidate::targetId))
                .map(TargetCandidate::targetId);
    }
}
