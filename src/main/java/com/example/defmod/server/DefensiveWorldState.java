/*
 * Keeps the ordered list of a world's settlements as saved world data and maps positions onto
 * them. getOrCreateNearby finds or founds a settlement for an anchor, consolidateNearby folds
 * later linked records into earlier ones, and owns and nearest decide which settlement a position
 * falls to. method_75 writes each settlement to NBT and read rebuilds them. Only the state machine
 * fields, infrastructure, pending repairs and hostile players survive a save; active aggressors,
 * assignments, danger memory and counters start empty after a reload.
 */
package com.example.defmod.server;

import com.example.defmod.config.DefenseTuning;
import com.example.defmod.config.DefensiveConfig;
import com.example.defmod.content.InfrastructureType;
import com.example.defmod.repair.PendingBlockRepair;
import com.example.defmod.repair.RepairStatus;
import com.example.defmod.settlement.SettlementState;
import com.example.defmod.settlement.SettlementStateMachine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/** The settlements of one world, saved with the world. */
public final class DefensiveWorldState extends class_18 {
    /**
     * A new world gets an empty state from the constructor, and a saved one is rebuilt by read.
     */
    private static final class_18.class_8645<DefensiveWorldState> TYPE =
            new class_18.class_8645<>(DefensiveWorldState::new, DefensiveWorldState::read, null);

    /** Oldest first; merging keeps the earlier record. */
    private final List<DefenseSettlement> settlements = new ArrayList<>();

    public static DefensiveWorldState get(class_3218 world) {
        // All settlements of the world share this one saved entry under the key
        // defensivemod_settlements.
        return world.method_17983().method_17924(TYPE, "defensivemod_settlements");
    }

    public List<DefenseSettlement> settlements() {
        return settlements;
    }

    /** The nearest settlement linked to the anchor, or a new one there. */
    public DefenseSettlement getOrCreateNearby(class_2338 anchor, double radius, double verticalLink, long tick) {
        // Linked means within radius horizontally and within verticalLink vertically of the
        // anchor; among the linked settlements, the one with the smallest method_10262 distance to
        // the anchor is chosen.
        return settlements.stream()
                .filter(settlement -> linked(settlement.anchor(), anchor, radius, verticalLink))
                .min(Comparator.comparingDouble(settlement -> settlement.anchor().method_10262(anchor)))
                .orElseGet(() -> {
                    // A new settlement sits exactly on the requested anchor, with a random id and
                    // a state machine built from the current config's tuning.
                    DefenseSettlement created = new DefenseSettlement(UUID.randomUUID(), anchor,
                            new SettlementStateMachine(DefensiveConfig.current().tuning()));
                    settlements.add(created);
                    method_80();
                    return created;
                });
    }

    /** Merges each later record into an earlier linked one, which is then scanned next tick. */
    public int consolidateNearby(double radius, double verticalLink, long tick) {
        int merged = 0;
        for (int i = 0; i < settlements.size(); i++) {
            DefenseSettlement kept = settlements.get(i);
            // The inner iterator starts after i and removes through itself, so index i stays valid
            // and the list changes without a concurrent modification error.
            for (Iterator<DefenseSettlement> it = settlements.listIterator(i + 1); it.hasNext(); ) {
                DefenseSettlement other = it.next();
                // Each later record is tested only against kept's anchor, which never moves. With
                // A–B and B–C linked but A–C not, B joins A, while C survives and becomes the kept
                // record at the next index.
                if (linked(kept.anchor(), other.anchor(), radius, verticalLink)) {
                    kept.absorb(other);
                    kept.requestImmediateScan(tick);
                    it.remove();
                    merged++;
                }
            }
        }
        if (merged > 0) {
            method_80();
        }
        return merged;
    }

    /** A position belongs to the settlement nearest to it. */
    public boolean owns(DefenseSettlement settlement, class_2338 pos) {
        // With an infinite limit, the distance filter passes every settlement; with no settlements
        // the result is null, so owns returns false.
        return nearest(pos, Double.POSITIVE_INFINITY).orElse(null) == settlement;
    }

    public Optional<DefenseSettlement> nearest(class_2338 pos, double maxDistance) {
        // Squared distances are compared with the squared limit, so a maxDistance of 48 admits
        // values up to 2304.
        return settlements.stream()
                .filter(settlement -> settlement.anchor().method_10262(pos) <= maxDistance * maxDistance)
                .min(Comparator.comparingDouble(settlement -> settlement.anchor().method_10262(pos)));
    }

    public void reconfigure(DefenseTuning tuning, long tick) {
        settlements.forEach(settlement -> settlement.stateMachine().reconfigure(tuning));
    }

    /**
     * Checks a horizontal circle plus a vertical band. Anchors (0,64,0) and (30,70,40) give 900 +
     * 1600 = 2500, which is more than 48² = 2304, so they are not linked at radius 48 whatever the
     * height gap.
     */
    private static boolean linked(class_2338 a, class_2338 b, double radius, double verticalLink) {
        double dx = a.method_10263() - b.method_10263();
        double dz = a.method_10260() - b.method_10260();
        return dx * dx + dz * dz <= radius * radius && Math.abs(a.method_10264() - b.method_10264()) <= verticalLink;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        // Settlements are written in list order, so read restores the oldest-first order.
        class_2499 list = new class_2499();
        for (DefenseSettlement settlement : settlements) {
            class_2487 entry = new class_2487();
            entry.method_25927("id", settlement.id());
            entry.method_10544("anchor", settlement.anchor().method_10063());
            entry.method_10582("state", settlement.stateMachine().state().name());
            entry.method_10544("entered", settlement.stateMachine().enteredAtTick());
            entry.method_10582("reason", settlement.stateMachine().transitionReason());
            // Each infrastructure list is saved under its enum constant's name, which read looks
            // up the same way, so renaming a constant loses that type's saved positions.
            for (InfrastructureType type : InfrastructureType.values()) {
                class_2499 positions = new class_2499();
                for (long pos : settlement.infrastructure(type)) {
                    class_2487 block = new class_2487();
                    block.method_10544("pos", pos);
                    positions.add(block);
                }
                entry.method_10566(type.name(), positions);
            }
            class_2499 repairs = new class_2499();
            for (PendingBlockRepair repair : settlement.pendingRepairs().values()) {
                class_2487 saved = new class_2487();
                saved.method_25927("id", repair.repairId());
                saved.method_10544("pos", repair.position().method_10063());
                saved.method_10566("original", repair.originalState());
                saved.method_10566("replacement", repair.observedReplacement());
                saved.method_10582("item", repair.resourceItemId());
                // Statuses and states are stored by name and parsed with valueOf on read, which
                // throws IllegalArgumentException for a name that matches no constant.
                saved.method_10582("status", repair.status().name());
                repairs.add(saved);
            }
            entry.method_10566("repairs", repairs);
            class_2499 players = new class_2499();
            settlement.hostilePlayers().forEach((player, tick) -> {
                class_2487 saved = new class_2487();
                saved.method_25927("id", player);
                saved.method_10544("tick", tick);
                players.add(saved);
            });
            entry.method_10566("hostilePlayers", players);
            list.add(entry);
        }
        nbt.method_10566("settlements", list);
        return nbt;
    }

    private static DefensiveWorldState read(class_2487 nbt, class_7225.class_7874 lookup) {
        DefensiveWorldState state = new DefensiveWorldState();
        for (class_2487 entry : compounds(nbt, "settlements")) {
            // The machine takes whatever tuning DefensiveConfig holds when the world loads, and
            // restore then puts back the saved state, entry tick and reason.
            SettlementStateMachine machine = new SettlementStateMachine(DefensiveConfig.current().tuning());
            machine.restore(SettlementState.valueOf(entry.method_10558("state")), entry.method_10537("entered"),
                    entry.method_10558("reason"));
            DefenseSettlement settlement = new DefenseSettlement(entry.method_25926("id"),
                    class_2338.method_10092(entry.method_10537("anchor")), machine);
            for (InfrastructureType type : InfrastructureType.values()) {
                compounds(entry, type.name())
                        .forEach(block -> settlement.infrastructure(type).add(block.method_10537("pos")));
            }
            for (class_2487 saved : compounds(entry, "repairs")) {
                PendingBlockRepair repair = new PendingBlockRepair(saved.method_25926("id"),
                        class_2338.method_10092(saved.method_10537("pos")), saved.method_10562("original"),
                        saved.method_10562("replacement"), saved.method_10558("item"),
                        RepairStatus.valueOf(saved.method_10558("status")));
                settlement.pendingRepairs().put(repair.repairId(), repair);
            }
            for (class_2487 saved : compounds(entry, "hostilePlayers")) {
                settlement.hostilePlayers().put(saved.method_25926("id"), saved.method_10537("tick"));
            }
            state.settlements.add(settlement);
        }
        return state;
    }

    private static List<class_2487> compounds(class_2487 nbt, String key) {
        // Each element is cast to class_2487, and toList returns an unmodifiable list.
        return nbt.method_10554(key, class_2520.field_33260).stream().map(class_2487.class::cast).toList();
    }
}
