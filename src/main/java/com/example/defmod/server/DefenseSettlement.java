/*
 * Holds one settlement's mutable defense state: its fixed id and anchor, its state machine, live
 * aggressors, hostile players, role assignments, danger memory, infrastructure positions and
 * queued repairs, plus scan and path counters. The getters hand out the maps themselves, so
 * callers change them in place. absorb folds another settlement into this one when
 * DefensiveWorldState merges nearby records.
 */
package com.example.defmod.server;

import com.example.defmod.content.InfrastructureType;
import com.example.defmod.memory.DangerMemory;
import com.example.defmod.repair.PendingBlockRepair;
import com.example.defmod.role.DefenseRole;
import com.example.defmod.settlement.SettlementStateMachine;
import com.example.defmod.threat.AggressorSnapshot;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;

public final class DefenseSettlement {
    /**
     * Half of Long.MIN_VALUE, so that tick minus NEVER stays positive: for tick 100 the difference
     * is about 4.6e18, whereas 100 minus Long.MIN_VALUE would overflow to a negative number.
     */
    static final long NEVER = Long.MIN_VALUE / 2;

    private final UUID id;
    private final class_2338 anchor;
    private final SettlementStateMachine stateMachine;
    private final Map<UUID, AggressorSnapshot> activeAggressors = new LinkedHashMap<>();
    /**
     * Maps a player id to a tick; absorb keeps the later tick when both settlements know the
     * player.
     */
    private final Map<UUID, Long> hostilePlayers = new LinkedHashMap<>();
    private final Map<UUID, DefenseRole> assignments = new LinkedHashMap<>();
    private final DangerMemory dangerMemory = new DangerMemory();
    /**
     * Positions are stored packed as long values; the sets drop duplicates and keep insertion
     * order.
     */
    private final Map<InfrastructureType, Set<Long>> infrastructure = new EnumMap<>(InfrastructureType.class);
    private final Map<UUID, PendingBlockRepair> pendingRepairs = new LinkedHashMap<>();
    private long lastScanTick = NEVER;
    private long scansPerformed;
    private long classifiedEntities;
    private long pathRequests;

    public DefenseSettlement(UUID id, class_2338 anchor, SettlementStateMachine stateMachine) {
        this.id = id;
        this.anchor = anchor.method_10062();
        this.stateMachine = stateMachine;
    }

    public UUID id() {
        return id;
    }

    public class_2338 anchor() {
        return anchor;
    }

    public SettlementStateMachine stateMachine() {
        return stateMachine;
    }

    public Map<UUID, AggressorSnapshot> activeAggressors() {
        return activeAggressors;
    }

    public Map<UUID, Long> hostilePlayers() {
        return hostilePlayers;
    }

    public Map<UUID, DefenseRole> assignments() {
        return assignments;
    }

    public DangerMemory dangerMemory() {
        return dangerMemory;
    }

    /**
     * Creates an empty set on the first request, so the returned collection is always the live one
     * and changes made through it persist.
     */
    public Collection<Long> infrastructure(InfrastructureType type) {
        return infrastructure.computeIfAbsent(type, key -> new LinkedHashSet<>());
    }

    public void registerInfrastructure(InfrastructureType type, class_2338 pos) {
        infrastructure(type).add(pos.method_10063());
    }

    public void unregisterInfrastructure(InfrastructureType type, class_2338 pos) {
        infrastructure(type).remove(pos.method_10063());
    }

    public Map<UUID, PendingBlockRepair> pendingRepairs() {
        return pendingRepairs;
    }

    public long lastScanTick() {
        return lastScanTick;
    }

    /** Every stamped scan counts as performed. */
    public void setLastScanTick(long tick) {
        lastScanTick = tick;
        scansPerformed++;
    }

    /** Due on the next world tick, whatever the scan interval. */
    public void requestImmediateScan(long tick) {
        lastScanTick = NEVER;
    }

    public void addClassifiedEntities(int count) {
        classifiedEntities += count;
    }

    public long scansPerformed() {
        return scansPerformed;
    }

    public void recordPathRequest() {
        pathRequests++;
    }

    public long pathRequests() {
        return pathRequests;
    }

    /**
     * Infrastructure sets are united, and aggressors and pending repairs keep this settlement's
     * entry when an id appears on both sides. The other settlement's assignments, danger memory,
     * state machine and counters are not carried over.
     */
    void absorb(DefenseSettlement other) {
        other.infrastructure.forEach((type, positions) -> infrastructure(type).addAll(positions));
        other.activeAggressors.forEach(activeAggressors::putIfAbsent);
        other.hostilePlayers.forEach((player, tick) -> hostilePlayers.merge(player, tick, Math::max));
        other.pendingRepairs.forEach(pendingRepairs::putIfAbsent);
    }
}
