package com.example.defmod.settlement;

import com.example.defmod.role.DefenseRole;
import com.example.defmod.threat.DefenderSnapshot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TargetAssignmentPlanner {
    /**
     * Front-line and ranged defenders, in list order, each take the target with the lowest (load + 1) / weight;
     * ties go to the earlier target. Other roles get no target.
     */
    public Map<UUID, UUID> assign(List<DefenderSnapshot> defenders, List<ThreatTarget> targets) {
        Map<UUID, UUID> result = new LinkedHashMap<>();
        int[] loads = new int[targets.size()];
        for (DefenderSnapshot defender : defenders) {
            if (targets.isEmpty() || !defender.role().frontLineRole() && defender.role() != DefenseRole.RANGED) {
                continue;
            }
            int best = 0;
            for (int i = 1; i < loads.length; i++) {
                if ((loads[i] + 1) / targets.get(i).weight() < (loads[best] + 1) / targets.get(best).weight()) {
                    best = i;
                }
            }
            loads[best]++;
            result.put(defender.villagerId(), targets.get(best).targetId());
        }
        return result;
    }
}
