/*
 * GolemDefensePlanner.select picks a target from candidates and a map of golems already on each
 * target. The loop adds each pick to loads, giving r, then z, then f, then r again. r wins at zero
 * load, and z (4) beats f (9) at equal load. Once all three hold one golem, the choice returns to
 * r.
 */
package com.example.defmod.golem;

import static com.example.defmod.threat.AggressorKind.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.defmod.golem.GolemDefensePlanner.TargetCandidate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class GolemDefensePlannerTest {
    @Test
    void urgentFirstAndLoadSpreadsGolems() {
        UUID r = new UUID(0, 1), z = new UUID(0, 2), f = new UUID(0, 3);
        List<TargetCandidate> candidates = List.of(new TargetCandidate(z, HOSTILE_MOB, true, 4, false),
                new TargetCandidate(f, HOSTILE_MOB, true, 9, false),
                new TargetCandidate(r, RAID_PARTICIPANT, false, 100, false));
        Map<UUID, Integer> loads = new HashMap<>();
        for (UUID expected : List.of(r, z, f, r)) {
            assertEquals(expected, new GolemDefensePlanner().select(candidates, loads).orElseThrow());
            loads.merge(expected, 1, Integer::sum);
        }
    }
}
