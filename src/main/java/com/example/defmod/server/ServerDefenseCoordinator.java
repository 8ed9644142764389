/*
 * Runs settlement defense on the server, driven by registered entity, damage, death, block-break
 * and end-of-world-tick events. Damage and distress reports go to recordAggression, which scores
 * one aggressor at once. tickWorld then rescans due settlements under a per-tick cap: it rebuilds
 * each aggressor list, runs ThreatEvaluator, advances the state machine, reassigns roles and runs
 * the behaviour for the resulting state. Villager movement goes through two request helpers that
 * share one retry and backoff table, keyed by villager and intent type. All shared state is
 * static: config fields swapped together by applyConfig, tick-stamp maps pruned on a schedule, and
 * golem homes and assignments kept per golem across every world.
 */
package com.example.defmod.server;

import com.example.defmod.DefensiveMod;
import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.animation.ServerAnimationCoordinator;
import com.example.defmod.api.DefenseLifecycleEvent;
import com.example.defmod.api.DefensiveVillagersApi;
import com.example.defmod.api.IdentityAdapter;
import com.example.defmod.api.LocalDistressSignal;
import com.example.defmod.api.MovementIntent;
import com.example.defmod.api.MovementIntentType;
import com.example.defmod.api.NavigationAdapter;
import com.example.defmod.api.RouteResult;
import com.example.defmod.block.entity.ArmoryLoan;
import com.example.defmod.block.entity.ArmoryRackBlockEntity;
import com.example.defmod.block.entity.BorrowedArmoryStack;
import com.example.defmod.combat.DefenderCombatPolicy;
import com.example.defmod.config.DefenseTuning;
import com.example.defmod.config.DefensiveConfig;
import com.example.defmod.content.InfrastructureType;
import com.example.defmod.equipment.EquipmentAvailability;
import com.example.defmod.golem.GolemDefensePlanner;
import com.example.defmod.guardian.GuardianHandoffTracker;
import com.example.defmod.memory.DangerRecord;
import com.example.defmod.navigation.MovementRetryPolicy;
import com.example.defmod.network.LedgerSnapshotPayload;
import com.example.defmod.presentation.DefenseCueManager;
import com.example.defmod.registry.ModBlocks;
import com.example.defmod.registry.ModTags;
import com.example.defmod.repair.PendingBlockRepair;
import com.example.defmod.repair.RepairStatus;
import com.example.defmod.role.DefenseRole;
import com.example.defmod.role.RolePolicy;
import com.example.defmod.role.VillagerProfile;
import com.example.defmod.settlement.SettlementState;
import com.example.defmod.settlement.TargetAssignmentPlanner;
import com.example.defmod.settlement.ThreatTarget;
import com.example.defmod.threat.AggressorKind;
import com.example.defmod.threat.AggressorSnapshot;
import com.example.defmod.threat.AmbientThreatPolicy;
import com.example.defmod.threat.DefenderSnapshot;
import com.example.defmod.threat.ThreatAssessment;
import com.example.defmod.threat.ThreatContext;
import com.example.defmod.threat.ThreatEvaluator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3763;
import net.minecraft.class_3765;
import net.minecraft.class_4140;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Server-side coordination of settlement threat detection, villager defense roles and golem support. */
public final class ServerDefenseCoordinator {
    /**
     * Vertical reach used whenever settlements are looked up, created or consolidated. It is also
     * the vertical bound for raider boundary checks and the vertical half-height of the raider
     * awareness box, so changing it moves all three together.
     */
    private static final double SETTLEMENT_VERTICAL_LINK_DISTANCE = 32.0;

    /**
     * Horizontal radius handed to AmbientThreatPolicy for a hostile that has neither hurt nor
     * targeted anything; see ambientThreatRelevant.
     */
    private static final double AMBIENT_THREAT_RADIUS = 16.0;
    /**
     * Vertical limit paired with AMBIENT_THREAT_RADIUS. Horizontal and vertical separation are
     * measured and passed on separately, not as one 3D distance.
     */
    private static final double AMBIENT_THREAT_VERTICAL_LIMIT = 12.0;
    /**
     * Passed to MovementRetryPolicy.decide as the refresh interval for a repeated request that
     * keeps the same target.
     */
    private static final long ROUTE_REFRESH_INTERVAL_TICKS = 20L;
    /**
     * After a request that was not accepted, recordRouteResult sets the retry-after tick to the
     * current tick plus this value. A failure at tick 1,000 therefore stores 1,100 as the retry
     * tick for that villager and intent.
     */
    private static final long ROUTE_FAILURE_BACKOFF_TICKS = 100L;
    /**
     * A loan is left alone for this many ticks after borrowing before it counts as missing.
     * Borrowed at tick 500, it is skipped at tick 600 (difference 100, not above the grace) and
     * reconciled from tick 601.
     */
    private static final long MISSING_LOAN_GRACE_TICKS = 100L;

    /**
     * These four fields are reassigned only by applyConfig. threatEvaluator is built from tuning,
     * so it has to be rebuilt whenever tuning changes, or scores would keep the old tuning.
     */
    private static DefensiveConfig config = DefensiveConfig.current();
    private static DefenseTuning tuning = config.tuning();
    private static ThreatEvaluator threatEvaluator = new ThreatEvaluator(tuning);
    private static RolePolicy rolePolicy = config.rolePolicy();
    /**
     * Single shared instances used for every world and settlement that this class handles.
     */
    private static final TargetAssignmentPlanner ASSIGNMENT_PLANNER = new TargetAssignmentPlanner();
    private static final GolemDefensePlanner GOLEM_DEFENSE_PLANNER = new GolemDefensePlanner();
    /**
     * Last melee swing tick per villager, used as the cooldown input to
     * DefenderCombatPolicy.mayAttack. tickWorld prunes entries more than 1,200 ticks old.
     */
    private static final Map<UUID, Long> LAST_ATTACK_TICKS = new HashMap<>();
    /**
     * Last ranged shot tick per villager, compared with rangedAttackIntervalTicks in
     * runRangedDefence.
     */
    private static final Map<UUID, Long> LAST_RANGED_ATTACK_TICKS = new HashMap<>();
    /**
     * Last heal tick per support villager, compared with supportActionIntervalTicks before another
     * heal is allowed.
     */
    private static final Map<UUID, Long> LAST_SUPPORT_ACTION_TICKS = new HashMap<>();
    /**
     * The next three maps, keyed by settlement id, only throttle debug logging: combat status
     * every 40 ticks, raid status every 40 ticks and ambient-filter summaries every 100 ticks.
     */
    private static final Map<UUID, Long> LAST_COMBAT_STATUS_TICKS = new HashMap<>();
    private static final Map<UUID, Long> LAST_RAID_STATUS_TICKS = new HashMap<>();
    private static final Map<UUID, Long> LAST_THREAT_FILTER_TICKS = new HashMap<>();
    /**
     * Throttles the empty-assignment summary in assignRoles to one line per settlement per 100
     * ticks.
     */
    private static final Map<UUID, Long> LAST_ROLE_SUMMARY_TICKS = new HashMap<>();
    /**
     * Throttles rejection logging per villager and reason, so a different reason for the same
     * villager still logs straight away.
     */
    private static final Map<RoleRejectionKey, Long> LAST_ROLE_REJECTION_TICKS = new HashMap<>();
    /**
     * Last logged route failure per villager and intent, limiting those debug lines to one per 40
     * ticks.
     */
    private static final Map<RouteRequestKey, Long> LAST_ROUTE_FAILURE_TICKS = new HashMap<>();
    /**
     * Tick before which a failed request of the same key is not retried. A missing entry reads as
     * 0 in movementDecision, which means no backoff.
     */
    private static final Map<RouteRequestKey, Long> ROUTE_RETRY_AFTER_TICKS = new HashMap<>();
    /**
     * Target and tick of the last route request per key. movementDecision uses it to tell a repeat
     * of the same target from a new one.
     */
    private static final Map<RouteRequestKey, RouteRequestState> LAST_ROUTE_REQUESTS = new HashMap<>();
    /**
     * Victim-and-attacker pairs with the tick they were last recorded. A second report for the
     * same pair in the same tick, such as a damage report followed by a death report, is ignored.
     */
    private static final Map<AttackKey, Long> RECENT_ATTACK_EVENTS = new HashMap<>();
    /**
     * Blocks broken by players, keyed by dimension and packed position, with the tick of the
     * break. onBlockChanged skips a change whose stamp equals the current tick, so player breaks
     * do not queue repairs.
     */
    private static final Map<BlockChangeKey, Long> RECENT_PLAYER_BLOCK_CHANGES = new HashMap<>();
    /**
     * Golem id to the target that defense gave it, or the golem's own target that defense kept.
     * The targetSetByDefense flag decides whether that target may be cleared later.
     */
    private static final Map<UUID, GolemAssignment> GOLEM_ASSIGNMENTS = new HashMap<>();
    /**
     * Golem id to the settlement and anchor it returns to. A golem has at most one home, and
     * registerGolemHome overwrites it.
     */
    private static final Map<UUID, GolemHome> GOLEM_HOMES = new HashMap<>();
    /**
     * One cached reachability result per golem, reused by canGolemReach for up to 40 ticks while
     * the target stays put.
     */
    private static final Map<UUID, GolemRouteCheck> GOLEM_ROUTE_CHECKS = new HashMap<>();
    /**
     * Child-to-guardian pairings that selectGuardian reuses across scans until a recovery or
     * normal pass, or an unload, forgets them.
     */
    private static final GuardianHandoffTracker GUARDIAN_HANDOFFS = new GuardianHandoffTracker();

    /**
     * applyConfig runs before any listener is registered, so every callback reads the loaded
     * config.
     */
    public static void initialize(DefensiveConfig loadedConfig) {
        applyConfig(loadedConfig);
        // Loading a villager makes sure a settlement exists near its anchor, then binds every
        // golem around that anchor to it.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_1646 villager) {
                DefenseSettlement settlement = DefensiveWorldState.get(world)
                        .getOrCreateNearby(SettlementLocator.anchorFor(world, villager), config.settlementRadius,
                                SETTLEMENT_VERTICAL_LINK_DISTANCE, world.method_8510());
                adoptNearbyVillageGolems(world, settlement);
            } else if (entity instanceof class_1439 golem) {
                // A golem loaded on its own joins the nearest settlement within golemSearchRadius,
                // if there is one.
                adoptGolemIfNearSettlement(world, golem);
            }
        });
        // Unloading drops the per-entity caches of villagers and golems so no stale UUIDs linger.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof class_1646 villager) {
                ServerAnimationCoordinator.remove(villager);
                GUARDIAN_HANDOFFS.forgetChild(villager.method_5667());
                GUARDIAN_HANDOFFS.forgetRecipient(villager.method_5667());
            }
            if (entity instanceof class_1439) {
                GOLEM_ASSIGNMENTS.remove(entity.method_5667());
                GOLEM_HOMES.remove(entity.method_5667());
                GOLEM_ROUTE_CHECKS.remove(entity.method_5667());
            }
            // This runs for every unloaded entity, not only golems. Any golem whose defense target
            // just unloaded loses its assignment.
            GOLEM_ASSIGNMENTS.entrySet().removeIf(entry -> entry.getValue().targetId().equals(entity.method_5667()));
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            // Only a hit that actually did damage to a villager in a server world is treated as
            // aggression.
            if (damageTaken > 0.0F && entity instanceof class_1646 villager
                    && entity.method_37908() instanceof class_3218 world) {
                onVillagerDamaged(world, villager, source, world.method_8510());
            }
        });
        // Death reports an aggressor too. If the killing blow was already recorded this tick, the
        // RECENT_ATTACK_EVENTS check in recordAggression makes it a no-op.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_1646 villager
                    && entity.method_37908() instanceof class_3218 world) {
                onVillagerDamaged(world, villager, source, world.method_8510());
            }
        });
        // Returns true in every case, so the break is never cancelled. The hook only stamps the
        // position with the current tick for onBlockChanged.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (world instanceof class_3218 serverWorld) {
                RECENT_PLAYER_BLOCK_CHANGES.put(new BlockChangeKey(serverWorld.method_27983().method_29177().toString(),
                        pos.method_10063()), serverWorld.method_8510());
            }
            return true;
        });
        ServerTickEvents.END_WORLD_TICK.register(ServerDefenseCoordinator::tickWorld);
    }

    /**
     * Turns the damage source's attacker into an AggressorKind and passes it on, or returns when
     * the attacker is not a living entity, is the victim itself, or fails the method_7325 check.
     */
    private static void onVillagerDamaged(class_3218 world,
                                          class_1646 victim,
                                          class_1282 source,
                                          long tick) {
        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_1309 livingAttacker)
                || attacker == victim
                || attacker.method_7325()) {
            return;
        }
        AggressorKind kind;
        // Players are tested first because isClassifiedAggressor rejects players. Raid members
        // (class_3763) come next, so they are typed RAID_PARTICIPANT even when they also carry the
        // aggressor tag.
        if (attacker instanceof class_3222 player) {
            if (player.method_7325()) {
                return;
            }
            kind = AggressorKind.HOSTILE_PLAYER;
        } else if (attacker instanceof class_3763) {
            kind = AggressorKind.RAID_PARTICIPANT;
        } else if (isClassifiedAggressor(livingAttacker)) {
            kind = AggressorKind.HOSTILE_MOB;
        } else {
            return;
        }
        recordAggression(world, victim, livingAttacker, kind, tick);
    }

    /**
     * Records one aggressor against the victim's settlement and re-evaluates at once, without
     * waiting for the next scheduled scan.
     */
    private static void recordAggression(class_3218 world,
                                         class_1646 victim,
                                         class_1309 livingAttacker,
                                         AggressorKind kind,
                                         long tick) {
        AttackKey eventKey = new AttackKey(victim.method_5667(), livingAttacker.method_5667());
        // Same victim, same attacker, same tick means this event was already handled.
        if (RECENT_ATTACK_EVENTS.getOrDefault(eventKey, Long.MIN_VALUE) == tick) {
            return;
        }
        RECENT_ATTACK_EVENTS.put(eventKey, tick);

        DefensiveWorldState state = DefensiveWorldState.get(world);
        // Merging overlapping records before the lookup means getOrCreateNearby finds a merged
        // settlement rather than creating yet another one next to it.
        state.consolidateNearby(config.settlementRadius, SETTLEMENT_VERTICAL_LINK_DISTANCE, tick);
        DefenseSettlement settlement = state.getOrCreateNearby(SettlementLocator.anchorFor(world, victim),
                config.settlementRadius, SETTLEMENT_VERTICAL_LINK_DISTANCE, tick);
        // The distance stored is from this victim to the attacker, and victimDamaged is true. The
        // next scan uses that flag to let this attacker pass the ambient filter.
        AggressorSnapshot aggressor = snapshot(livingAttacker, kind,
                victim.method_19538().method_1022(livingAttacker.method_19538()), true);
        settlement.activeAggressors().put(livingAttacker.method_5667(), aggressor);
        if (kind == AggressorKind.HOSTILE_PLAYER) {
            // Hostile players are stamped with the tick of their latest aggression.
            // refreshHostilePlayers expires them later based on this stamp.
            settlement.hostilePlayers().put(livingAttacker.method_5667(), tick);
        }
        // Asks for an early full scan, so the aggressor list built here is soon replaced by a full
        // rescan.
        settlement.requestImmediateScan(tick);

        // The assessment sees only this aggressor, the villagers that currently qualify as
        // defenders, the golem count, whether the victim itself is a child and whether a raid is
        // at the anchor.
        ThreatAssessment assessment = threatEvaluator.evaluate(new ThreatContext(
                List.of(aggressor),
                currentDefenders(world, settlement, nearbyVillagers(world, state, settlement)),
                nearbyGolems(world, state, settlement).size(),
                victim.method_6109(),
                world.method_19503(settlement.anchor()),
                false));
        SettlementState before = settlement.stateMachine().state();
        settlement.stateMachine().applyAssessment(assessment, tick);
        // Logged with a count of 1 at the victim's packed position, with the score and reason from
        // this assessment.
        settlement.dangerMemory().add(new DangerRecord(
                livingAttacker.method_5667(),
                aggressor.entityTypeId(),
                victim.method_24515().method_10063(),
                tick,
                assessment.threatScore(),
                1,
                assessment.reason()), tick);
        state.method_80();

        // Cues and the lifecycle event fire on a state change, and also on a hard escalation that
        // leaves the state unchanged. The event carries the attacker's id only for hostile
        // players.
        if (before != settlement.stateMachine().state() || assessment.hardEscalation()) {
            DefenseCueManager.onTransition(world, settlement, before, settlement.stateMachine().state(), tick);
            DefensiveVillagersApi.emit(new DefenseLifecycleEvent(
                    world,
                    settlement.id(),
                    settlement.stateMachine().state(),
                    assessment.reason(),
                    kind == AggressorKind.HOSTILE_PLAYER ? Optional.of(livingAttacker.method_5667()) : Optional.empty(),
                    tick));
        }

        DefensiveMod.LOGGER.debug("[state] Settlement {} escalated to {} because {}",
                settlement.id(), settlement.stateMachine().state(), assessment.reason());
    }

    /**
     * Runs once per world per tick. Golem assignments are checked every tick, while settlement
     * scans follow their own schedule below.
     */
    private static void tickWorld(class_3218 world) {
        DefensiveWorldState worldState = DefensiveWorldState.get(world);
        long tick = world.method_8510();
        refreshGolemAssignments(world);

        // Every 20 ticks overlapping settlement records are merged. merged reports how many were
        // merged, and only a nonzero count is logged.
        if (tick % 20 == 0) {
            int merged = worldState.consolidateNearby(
                    config.settlementRadius, SETTLEMENT_VERTICAL_LINK_DISTANCE, tick);
            if (merged > 0) {
                DefensiveMod.LOGGER.debug("[state] Consolidated {} overlapping settlement records", merged);
            }
        }

        // Settlements with a raid at their anchor are due every tick and sorted
        // first. Others wait scanInterval ticks since their last scan. Ties are broken by id, so
        // the per-tick cap always favours the same settlements.
        List<DefenseSettlement> due = worldState.settlements().stream()
                .filter(settlement -> world.method_19503(settlement.anchor())
                        || tick - settlement.lastScanTick() >= scanInterval(settlement.stateMachine().state()))
                .sorted(Comparator.<DefenseSettlement>comparingInt(settlement ->
                                world.method_19503(settlement.anchor()) ? 0 : 1)
                        .thenComparing(DefenseSettlement::id))
                .toList();

        // Only settlements that had villagers count toward maximumSettlementsPerTick. With a cap
        // of 2 and due list A (no villagers), B, C, D, the loop scans A, B and C, and D waits. A
        // still has its scan tick stamped.
        int processed = 0;
        for (DefenseSettlement settlement : due) {
            if (processed >= config.maximumSettlementsPerTick) {
                break;
            }
            if (evaluateSettlement(world, worldState, settlement, tick)) {
                processed++;
            }
        }

        // Every 1,200 ticks stale stamps are pruned. Attack events go after 20 ticks, since only
        // same-tick duplicates matter. The other listed maps go after 1,200 ticks.
        if (tick % 1_200 == 0) {
            LAST_ATTACK_TICKS.entrySet().removeIf(entry -> tick - entry.getValue() > 1_200L);
            RECENT_ATTACK_EVENTS.entrySet().removeIf(entry -> tick - entry.getValue() > 20L);
            GOLEM_ROUTE_CHECKS.entrySet().removeIf(entry -> tick - entry.getValue().checkedAtTick() > 1_200L);
            LAST_ROUTE_FAILURE_TICKS.entrySet().removeIf(entry -> tick - entry.getValue() > 1_200L);
            ROUTE_RETRY_AFTER_TICKS.entrySet().removeIf(entry -> tick - entry.getValue() > 1_200L);
            LAST_ROUTE_REQUESTS.entrySet().removeIf(entry -> tick - entry.getValue().requestedAtTick() > 1_200L);
            LAST_THREAT_FILTER_TICKS.entrySet().removeIf(entry -> tick - entry.getValue() > 1_200L);
            LAST_ROLE_SUMMARY_TICKS.entrySet().removeIf(entry -> tick - entry.getValue() > 1_200L);
            LAST_ROLE_REJECTION_TICKS.entrySet().removeIf(entry -> tick - entry.getValue() > 1_200L);
        }
        // Block-break stamps matter only within the tick they were taken, so anything older than 2
        // ticks is dropped every 20 ticks.
        if (tick % 20 == 0) {
            RECENT_PLAYER_BLOCK_CHANGES.entrySet().removeIf(entry -> tick - entry.getValue() > 2L);
        }
    }

    /**
     * Full scan of one settlement. Returns false, having only stamped the scan tick, when no
     * villager belongs to it. Otherwise it rebuilds the aggressor list, assesses, assigns roles,
     * acts and saves.
     */
    private static boolean evaluateSettlement(class_3218 world,
                                              DefensiveWorldState worldState,
                                              DefenseSettlement settlement,
                                              long tick) {
        List<class_1646> villagers = nearbyVillagers(world, worldState, settlement);
        if (villagers.isEmpty()) {
            settlement.setLastScanTick(tick);
            return false;
        }
        settlement.setLastScanTick(tick);

        List<class_1439> golems = nearbyGolems(world, worldState, settlement);
        // Hostile players expire before the aggressor list is rebuilt, so expired players are not
        // re-added below.
        refreshHostilePlayers(world, settlement, tick);
        // Open loans are checked on every scan, whatever the state, so gear lost while worn is
        // settled even outside recovery.
        reconcileMissingLoans(world, settlement, tick);
        class_3765 directRaid = world.method_19502(settlement.anchor());
        List<class_3763> raidParticipants = activeRaidParticipants(world, settlement, directRaid);
        // Because && binds tighter than ||, this reads (raid at anchor passes method_16504) or (at
        // least one participant found nearby).
        boolean activeRaid = directRaid != null && directRaid.method_16504() || !raidParticipants.isEmpty();

        // Insertion order gives raiders first claim on the maximumEntitiesPerScan slots, and the
        // UUID keys drop an entity found by both searches.
        Map<UUID, class_1309> scannedById = new LinkedHashMap<>();
        for (class_3763 raider : raidParticipants) {
            if (scannedById.size() >= config.maximumEntitiesPerScan) {
                break;
            }
            // Raiders outside pursuitBoundary of the anchor are left out of the scan even though
            // they count as raid participants.
            if (DefenseEngagementPolicy.targetWithinSettlementBoundary(
                    position(settlement.anchor().method_46558()), position(raider.method_19538()),
                    config.pursuitBoundary, SETTLEMENT_VERTICAL_LINK_DISTANCE)) {
                scannedById.put(raider.method_5667(), raider);
            }
        }
        // Taken from the previous aggressor list before it is cleared below. It holds the
        // attackers recorded by recordAggression and the hostile players re-added last scan, both
        // stored with victimDamaged true.
        Set<UUID> recentlyConfirmedAggressors = settlement.activeAggressors().values().stream()
                .filter(AggressorSnapshot::victimDamaged)
                .map(AggressorSnapshot::entityId)
                .collect(Collectors.toUnmodifiableSet());
        // The box spans settlementRadius horizontally and 24 vertically around the anchor. The cap
        // is applied before the relevance filter, so irrelevant hostiles can use up slots that
        // relevant ones further down the list would have taken.
        List<class_1309> discoveredOrdinaryAggressors = world.method_8390(
                        class_1309.class,
                        new class_238(settlement.anchor()).method_1009(config.settlementRadius, 24.0, config.settlementRadius),
                        ServerDefenseCoordinator::isClassifiedAggressor).stream()
                .limit(config.maximumEntitiesPerScan)
                .toList();
        List<class_1309> ordinaryAggressors = discoveredOrdinaryAggressors.stream()
                .filter(aggressor -> ambientThreatRelevant(aggressor, villagers, golems,
                        recentlyConfirmedAggressors.contains(aggressor.method_5667())))
                .toList();
        // Logs at most once per 100 ticks per settlement, and only when the filter actually
        // removed someone.
        if (discoveredOrdinaryAggressors.size() != ordinaryAggressors.size()
                && tick - LAST_THREAT_FILTER_TICKS.getOrDefault(settlement.id(), DefenseSettlement.NEVER) >= 100L) {
            LAST_THREAT_FILTER_TICKS.put(settlement.id(), tick);
            DefensiveMod.LOGGER.debug("[threat] Settlement {} ignored {} ambient hostiles; active local hostiles={}",
                    settlement.id(), discoveredOrdinaryAggressors.size() - ordinaryAggressors.size(),
                    ordinaryAggressors.size());
        }
        for (class_1309 aggressor : ordinaryAggressors) {
            if (scannedById.size() >= config.maximumEntitiesPerScan) {
                break;
            }
            // putIfAbsent keeps the raider entry when a raid member also matched the
            // tagged-hostile search.
            scannedById.putIfAbsent(aggressor.method_5667(), aggressor);
        }
        List<class_1309> scannedAggressors = List.copyOf(scannedById.values());
        if (activeRaid
                && tick - LAST_RAID_STATUS_TICKS.getOrDefault(settlement.id(), DefenseSettlement.NEVER) >= 40L) {
            LAST_RAID_STATUS_TICKS.put(settlement.id(), tick);
            DefensiveMod.LOGGER.debug("[raid] Settlement {} detected an active raid: participants={}, inBoundary={}",
                    settlement.id(), raidParticipants.size(), scannedById.values().stream()
                            .filter(class_3763.class::isInstance).count());
        }
        settlement.addClassifiedEntities(scannedAggressors.size());
        // The list is rebuilt from scratch on each scan. Anything not found again by the raider or
        // hostile searches, or re-added as a hostile player, drops out here.
        settlement.activeAggressors().clear();

        for (class_1309 aggressor : scannedAggressors) {
            AggressorKind kind = aggressor instanceof class_3763
                    ? AggressorKind.RAID_PARTICIPANT
                    : AggressorKind.HOSTILE_MOB;
            // Shortest distance from this aggressor to any settlement villager. The list is known
            // to be non-empty at this point, so the settlementRadius default is not reached here.
            double vulnerableDistance = villagers.stream()
                    .mapToDouble(villager -> villager.method_5739(aggressor))
                    .min()
                    .orElse(config.settlementRadius);
            settlement.activeAggressors().put(aggressor.method_5667(),
                    snapshot(aggressor, kind, vulnerableDistance, false));
        }
        // Hostile players are re-added only when they are online, in this world, pass the
        // method_5805 check and are within 64 blocks of the anchor centre (compared squared
        // against 64 × 64).
        for (UUID playerId : settlement.hostilePlayers().keySet()) {
            class_3222 player = world.method_8503().method_3760().method_14602(playerId);
            if (player != null && player.method_37908() == world && player.method_5805()
                    && player.method_5707(settlement.anchor().method_46558()) <= 64.0 * 64.0) {
                settlement.activeAggressors().put(playerId,
                        snapshot(player, AggressorKind.HOSTILE_PLAYER,
                                nearestVillagerDistance(player, villagers), true));
            }
        }

        List<DefenderSnapshot> defenders = currentDefenders(world, settlement, villagers);
        // A child counts as at risk when a loaded active aggressor is within a squared distance of
        // 100, which is 10 blocks, of it.
        boolean childAtRisk = villagers.stream()
                .filter(class_1296::method_6109)
                .anyMatch(child -> settlement.activeAggressors().values().stream().anyMatch(activeAggressor -> {
                    class_1297 entity = world.method_14190(activeAggressor.entityId());
                    return entity != null && entity.method_5858(child) <= 100.0;
                }));
        // This assessment, unlike the one in recordAggression, sees every aggressor, the full
        // defender list and the raid flag computed above.
        ThreatAssessment assessment = threatEvaluator.evaluate(new ThreatContext(
                List.copyOf(settlement.activeAggressors().values()),
                defenders,
                golems.size(),
                childAtRisk,
                activeRaid,
                false));
        SettlementState before = settlement.stateMachine().state();
        settlement.stateMachine().applyAssessment(assessment, tick);

        // Roles are reassigned after the state update and before the state behaviour runs, so the
        // behaviour acts on this scan's assignments.
        assignRoles(world, settlement, villagers, tick);
        runCurrentState(world, settlement, villagers, golems, tick);
        // Repairs run only in RECOVERY. Recovery ends once 100 ticks have passed since entering
        // it. In the same call the RECOVERY behaviour has already run once, so borrowed gear is
        // returned before the state flips.
        if (settlement.stateMachine().state() == SettlementState.RECOVERY) {
            processRepairs(world, worldState, settlement, villagers, tick);
        }
        if (settlement.stateMachine().state() == SettlementState.RECOVERY
                && tick - settlement.stateMachine().enteredAtTick() >= 100L) {
            settlement.stateMachine().completeRecovery(tick);
            // Assignments are cleared on the switch to NORMAL. The NORMAL branch does not consult
            // them, and the next scan rebuilds them anyway.
            settlement.assignments().clear();
            DefensiveVillagersApi.emit(new DefenseLifecycleEvent(
                    world, settlement.id(), SettlementState.NORMAL, "recovery_complete", Optional.empty(), tick));
        }

        // Compares against the state read before applyAssessment, so a completed recovery also
        // triggers its cue here.
        if (before != settlement.stateMachine().state()) {
            DefenseCueManager.onTransition(world, settlement, before, settlement.stateMachine().state(), tick);
            DefensiveMod.LOGGER.debug("[state] Settlement {}: {} -> {} ({})",
                    settlement.id(), before, settlement.stateMachine().state(),
                    settlement.stateMachine().transitionReason());
        }
        worldState.method_80();
        return true;
    }

    /**
     * Dispatches the per-state behaviour. Every state except the two combat states first releases
     * the settlement's golem assignments, so golems stop chasing targets set by defense.
     */
    private static void runCurrentState(class_3218 world,
                                        DefenseSettlement settlement,
                                        List<class_1646> villagers,
                                        List<class_1439> golems,
                                        long tick) {
        switch (settlement.stateMachine().state()) {
            // LOCAL_ALERT only turns each villager toward the nearest aggressor and plays the
            // alert animation, with no movement or equipment.
            case LOCAL_ALERT -> {
                releaseGolemAssignments(world, settlement);
                villagers.forEach(villager -> {
                    faceNearestAggressor(world, settlement, villager);
                    ServerAnimationCoordinator.update(villager, DefenseAnimation.ALERT, tick, null);
                });
            }
            // Both combat states mobilize assigned defenders and coordinate golems. Only
            // FULL_DEFENCE also moves civilians and children into shelter.
            case LOCAL_SKIRMISH, FULL_DEFENCE -> {
                mobilizeDefenders(world, settlement, villagers, tick);
                coordinateGolems(world, settlement, golems, tick);
                if (settlement.stateMachine().state() == SettlementState.FULL_DEFENCE) {
                    protectCivilians(world, settlement, villagers);
                }
            }
            case WITHDRAWAL -> {
                releaseGolemAssignments(world, settlement);
                withdrawToGolemOrShelter(settlement, villagers, golems);
            }
            // Recovery drops every villager's target and stops its navigation, and returns
            // borrowed gear to the racks.
            case RECOVERY -> {
                releaseGolemAssignments(world, settlement);
                clearGuardianHandoffs(villagers);
                returnBorrowedEquipment(world, settlement, tick);
                villagers.forEach(villager -> {
                    villager.method_5980(null);
                    villager.method_5942().method_6340();
                    ServerAnimationCoordinator.update(villager, DefenseAnimation.RETURN_EQUIPMENT, tick, null);
                });
            }
            case NORMAL -> {
                releaseGolemAssignments(world, settlement);
                clearGuardianHandoffs(villagers);
                runNormalPatrol(world, settlement, villagers, tick);
            }
        }
    }

    /**
     * Rebuilds settlement.assignments from scratch, in two passes per villager. The first pass
     * picks a role as if equipment were available. The second repeats the choice with the real
     * result of reserving that role's equipment.
     */
    private static void assignRoles(class_3218 world,
                                    DefenseSettlement settlement,
                                    List<class_1646> villagers,
                                    long tick) {
        settlement.assignments().clear();
        if (villagers.isEmpty()) {
            return;
        }
        List<ArmoryRackBlockEntity> settlementArmories = armories(world, settlement);
        // One pool object serves every villager in the loop, so reservations made for earlier
        // villagers, in list order, can affect what later villagers get.
        EquipmentAvailability equipmentPool = equipmentAvailability(settlementArmories);
        int configuredCandidates = 0;
        Map<String, Integer> rejectionCounts = new LinkedHashMap<>();
        for (class_1646 villager : villagers) {
            String profession = class_7923.field_41195
                    .method_10221(villager.method_7231().method_16924()).toString();
            // The profession's configured role is looked up only to count candidates and to
            // explain rejections. The chosen role comes from rolePolicy.selectRole.
            DefenseRole configuredRole = rolePolicy.mappings().get(profession);
            if (configuredRole != null) {
                configuredCandidates++;
            }
            VillagerProfile eligibleProfile = new VillagerProfile(
                    villager.method_5667(), profession, !villager.method_6109(), healthRatio(villager),
                    villager.method_5805(), false, false, true);
            DefenseRole candidate = rolePolicy.selectRole(eligibleProfile);
            // For example, with one weapon in the racks and two unarmed villagers whose candidate
            // is MELEE, the second villager's reservation is made after the first one's, and its
            // profile then carries that result.
            boolean equipmentAvailable = reserveRoleEquipment(villager, candidate, equipmentPool);

            VillagerProfile profile = new VillagerProfile(
                    villager.method_5667(), profession, !villager.method_6109(), healthRatio(villager),
                    villager.method_5805(), false, false, equipmentAvailable);
            DefenseRole role = rolePolicy.selectRole(profile);
            // CIVILIAN is never stored, so assignments hold only villagers with an active role.
            if (role != DefenseRole.CIVILIAN) {
                settlement.assignments().put(villager.method_5667(), role);
            } else if (configuredRole != null) {
                String reason = roleRejectionReason(villager, configuredRole, equipmentAvailable);
                rejectionCounts.merge(reason, 1, Integer::sum);
                logRoleRejection(settlement, villager, profession, configuredRole, reason, tick);
            }
        }
        // The summary is limited to settlements outside NORMAL that assigned nobody, at most once
        // per 100 ticks.
        if (settlement.assignments().isEmpty() && settlement.stateMachine().state() != SettlementState.NORMAL
                && tick - LAST_ROLE_SUMMARY_TICKS.getOrDefault(settlement.id(), DefenseSettlement.NEVER) >= 100L) {
            LAST_ROLE_SUMMARY_TICKS.put(settlement.id(), tick);
            DefensiveMod.LOGGER.debug(
                    "[roles] Settlement {} assigned no defense roles: villagers={}, configuredCandidates={}, rejected={}, armories={}",
                    settlement.id(), villagers.size(), configuredCandidates, rejectionCounts, settlementArmories.size());
        }
    }

    /**
     * Builds the defender list for threat assessment without touching settlement.assignments. It
     * uses its own equipment pool, so it does not share reservations with assignRoles.
     */
    private static List<DefenderSnapshot> currentDefenders(class_3218 world,
                                                           DefenseSettlement settlement,
                                                           List<class_1646> villagers) {
        EquipmentAvailability equipmentPool = equipmentAvailability(armories(world, settlement));
        List<DefenderSnapshot> defenders = new ArrayList<>();
        for (class_1646 villager : villagers) {
            String profession = class_7923.field_41195
                    .method_10221(villager.method_7231().method_16924()).toString();
            VillagerProfile eligibleProfile = new VillagerProfile(
                    villager.method_5667(), profession, !villager.method_6109(), healthRatio(villager),
                    villager.method_5805(), false, false, true);
            DefenseRole candidate = rolePolicy.selectRole(eligibleProfile);
            boolean equipped = hasEquippedRoleEquipment(villager, candidate);
            // A villager already holding its role's gear counts as available without reserving
            // anything. Otherwise a reservation is attempted against this method's pool.
            boolean equipmentAvailable = equipped || reserveRoleEquipment(villager, candidate, equipmentPool);

            VillagerProfile profile = new VillagerProfile(
                    villager.method_5667(), profession, !villager.method_6109(), healthRatio(villager),
                    villager.method_5805(), false, false, equipmentAvailable);
            DefenseRole role = rolePolicy.selectRole(profile);
            if (role.combatRole()) {
                // Only combat roles are listed. The fourth value is 0.8 for already-equipped
                // villagers and 0.5 for those relying on rack equipment.
                defenders.add(new DefenderSnapshot(villager.method_5667(), role, healthRatio(villager),
                        equipped ? 0.8 : 0.5, true, true));
            }
        }
        return List.copyOf(defenders);
    }

    /**
     * Pairs assigned defenders with active aggressors and drives each defender for this tick:
     * arming, support duty, holding a post, ranged fire, or melee approach and swing.
     */
    private static void mobilizeDefenders(class_3218 world,
                                          DefenseSettlement settlement,
                                          List<class_1646> villagers,
                                          long tick) {
        // Every assigned villager goes to the planner with a fixed 0.8 in the slot where
        // currentDefenders varies it.
        List<DefenderSnapshot> defenders = villagers.stream()
                .filter(villager -> settlement.assignments().containsKey(villager.method_5667()))
                .map(villager -> new DefenderSnapshot(villager.method_5667(),
                        settlement.assignments().get(villager.method_5667()), healthRatio(villager), 0.8, true, true))
                .toList();
        // Weights are floored at 0.1, so an aggressor with zero or negative base weight still
        // takes part in planning.
        List<ThreatTarget> targets = settlement.activeAggressors().values().stream()
                .map(aggressor -> new ThreatTarget(aggressor.entityId(), Math.max(0.1, aggressor.baseWeight())))
                .toList();
        Map<UUID, UUID> assignments = ASSIGNMENT_PLANNER.assign(defenders, targets);
        if (tick - LAST_COMBAT_STATUS_TICKS.getOrDefault(settlement.id(), DefenseSettlement.NEVER) >= 40L) {
            LAST_COMBAT_STATUS_TICKS.put(settlement.id(), tick);
            DefensiveMod.LOGGER.debug(
                    "[combat] Settlement {} status: roles={}, frontLine={}, targets={}, planned={}",
                    settlement.id(), settlement.assignments().size(),
                    defenders.stream().filter(defender -> defender.role().frontLineRole()).count(),
                    targets.size(), assignments.size());
        }

        for (class_1646 villager : villagers) {
            DefenseRole role = settlement.assignments().get(villager.method_5667());
            if (role == null) {
                continue;
            }
            stabilizeDefenderBrain(villager);
            // True only when a main-hand weapon was borrowed during this call. Shields and armour
            // do not set it.
            boolean equippedThisTick = equipForRole(world, settlement, villager, role, tick);

            // Support villagers never get a target. They follow the nearest front-line defender
            // and heal it.
            if (role == DefenseRole.SUPPORT) {
                ServerAnimationCoordinator.update(villager, DefenseAnimation.SUPPORT_ACTION, tick, null);
                positionSupportVillager(world, settlement, villagers, villager, tick);
                continue;
            }

            UUID targetId = assignments.get(villager.method_5667());
            class_1297 targetEntity = targetId == null ? null : world.method_14190(targetId);
            // With no planned target, or one that is unloaded or fails the method_5805 check, the
            // defender falls back to its guard post.
            if (!(targetEntity instanceof class_1309 target) || !target.method_5805()) {
                holdDefensivePosition(world, settlement, villager, tick);
                continue;
            }
            // A target beyond pursuitBoundary of the anchor is dropped and navigation stopped, so
            // defenders do not chase out of the settlement.
            if (!DefenseEngagementPolicy.targetWithinSettlementBoundary(
                    position(settlement.anchor().method_46558()), position(target.method_19538()),
                    config.pursuitBoundary, SETTLEMENT_VERTICAL_LINK_DISTANCE)) {
                villager.method_5980(null);
                villager.method_5942().method_6340();
                holdDefensivePosition(world, settlement, villager, tick);
                continue;
            }
            villager.method_5980(target);
            if (equippedThisTick) {
                ServerAnimationCoordinator.update(villager, DefenseAnimation.WEAPON_DRAW, tick, target);
            }

            // On the tick a ranged weapon is drawn the villager only plays the draw. Firing waits
            // for a later tick.
            if (role == DefenseRole.RANGED) {
                if (!equippedThisTick) {
                    runRangedDefence(world, settlement, villager, target, tick);
                }
                continue;
            }
            if (!equippedThisTick) {
                ServerAnimationCoordinator.update(villager,
                        role == DefenseRole.PROTECTOR ? DefenseAnimation.SHIELD_READY
                                : DefenseAnimation.MELEE_READY, tick, target);
            }

            villager.method_5988().method_6226(target, 30.0F, 30.0F);
            double targetDistanceSquared = villager.method_5858(target);
            // Beyond a reach of 2.0 the defender closes in with an ENGAGE_RANGE request that
            // counts as complete at 2 blocks, and does not swing this tick.
            if (DefenderCombatPolicy.shouldPursue(targetDistanceSquared, 2.0)) {
                requestMoveToEntity(world, settlement, villager, MovementIntentType.ENGAGE_RANGE,
                        target, 0.75, 2.0);
                continue;
            }
            // The last attack tick is stamped even when the attack does not land, so a failed
            // swing still waits the 20-tick cooldown.
            if (DefenderCombatPolicy.mayAttack(targetDistanceSquared, 2.0, equippedThisTick, tick,
                    LAST_ATTACK_TICKS.getOrDefault(villager.method_5667(), DefenseSettlement.NEVER), 20L)) {
                float healthBefore = target.method_6032();
                boolean damaged = villager.method_6121(world, target);
                LAST_ATTACK_TICKS.put(villager.method_5667(), tick);
                ServerAnimationCoordinator.update(villager, DefenseAnimation.MELEE_ATTACK, tick, target);
                DefensiveMod.LOGGER.debug(
                        "[combat] Defender {} attacked {} with {}: success={}, attackDamage={}, health={}->{}",
                        villager.method_5667(), target.method_5667(),
                        class_7923.field_41178.method_10221(villager.method_6047().method_7909()),
                        damaged, villager.method_45325(class_5134.field_23721),
                        healthBefore, target.method_6032());
            }
        }
    }

    /**
     * Erases the same six brain memory entries from each assigned defender on every mobilize pass,
     * before arming and targeting.
     */
    private static void stabilizeDefenderBrain(class_1646 villager) {
        villager.method_18868().method_18875(class_4140.field_18451);
        villager.method_18868().method_18875(class_4140.field_18452);
        villager.method_18868().method_18875(class_4140.field_22357);
        villager.method_18868().method_18875(class_4140.field_39408);
        villager.method_18868().method_18875(class_4140.field_18447);
        villager.method_18868().method_18875(class_4140.field_18445);
    }

    /**
     * Sends the villager to the guard post nearest its own position, or to the anchor when none is
     * registered. It moves only when more than a squared distance of 9 (3 blocks) away.
     */
    private static void holdDefensivePosition(class_3218 world,
                                              DefenseSettlement settlement,
                                              class_1646 villager,
                                              long tick) {
        villager.method_5980(null);
        class_2338 destination = nearestInfrastructure(settlement, InfrastructureType.GUARD_POST,
                villager.method_24515()).orElse(settlement.anchor());
        if (villager.method_24515().method_10262(destination) > 9.0) {
            requestMoveToPosition(world, settlement, villager, MovementIntentType.DEFEND_POST,
                    destination, 0.65, 2.5);
        }
        // The animation is ALERT when the settlement has no guard posts and GUARD_IDLE when it has
        // some, whichever destination was used.
        ServerAnimationCoordinator.update(villager,
                settlement.infrastructure(InfrastructureType.GUARD_POST).isEmpty()
                        ? DefenseAnimation.ALERT : DefenseAnimation.GUARD_IDLE, tick, null);
    }

    /**
     * Every villager idles. In addition, up to patrolLimitPerSettlement adult, non-sleeping
     * armorers are sent to their nearest guard post during the first 1,800 ticks of each day.
     */
    private static void runNormalPatrol(class_3218 world,
                                        DefenseSettlement settlement,
                                        List<class_1646> villagers,
                                        long tick) {
        villagers.forEach(villager -> ServerAnimationCoordinator.update(villager, DefenseAnimation.IDLE, tick, null));
        if (config.patrolLimitPerSettlement <= 0
                || settlement.infrastructure(InfrastructureType.GUARD_POST).isEmpty()) {
            return;
        }
        // Time of day within a 24,000-tick cycle. For example, a world time of 25,000 gives 1,000,
        // which is under 1,800, so patrols run.
        long dayTime = world.method_8532() % 24_000L;
        if (dayTime >= 1_800L) {
            return;
        }
        int assigned = 0;
        for (class_1646 villager : villagers) {
            // The limit counts only armorers actually sent to a post. Children, sleeping
            // villagers and other professions do not use up slots.
            if (assigned >= config.patrolLimitPerSettlement
                    || villager.method_6109()
                    || villager.method_6113()) {
                continue;
            }
            String profession = class_7923.field_41195
                    .method_10221(villager.method_7231().method_16924()).toString();
            if (!"minecraft:armorer".equals(profession)) {
                continue;
            }
            nearestInfrastructure(settlement, InfrastructureType.GUARD_POST, villager.method_24515())
                    .ifPresent(post -> {
                        if (villager.method_24515().method_10262(post) > 4.0) {
                            requestMoveToPosition(world, settlement, villager, MovementIntentType.PATROL,
                                    post, 0.55, 2.0);
                        }
                        ServerAnimationCoordinator.update(villager, DefenseAnimation.GUARD_IDLE, tick, null);
                    });
            assigned++;
        }
    }

    /**
     * Infrastructure is stored as packed longs. They are unpacked and the one with the smallest
     * squared distance to origin is returned, or empty when the type has none.
     */
    private static Optional<class_2338> nearestInfrastructure(DefenseSettlement settlement,
                                                              InfrastructureType type,
                                                              class_2338 origin) {
        return settlement.infrastructure(type).stream()
                .map(class_2338::method_10092)
                .min(Comparator.comparingDouble(origin::method_10262));
    }

    /**
     * Fills empty slots for the role from the settlement's armories, nearest rack first. Slots
     * that already hold something are left alone, so a villager's own gear is kept.
     */
    private static boolean equipForRole(class_3218 world,
                                        DefenseSettlement settlement,
                                        class_1646 villager,
                                        DefenseRole role,
                                        long tick) {
        boolean weaponEquipped = false;
        List<ArmoryRackBlockEntity> armories = armories(world, settlement).stream()
                .sorted(Comparator.comparingDouble(armory -> armory.method_11016().method_10262(villager.method_24515())))
                .toList();
        // A shield is borrowed only for PROTECTOR and only when the off hand is empty.
        if (role == DefenseRole.PROTECTOR && villager.method_6079().method_7960()) {
            borrowAndEquip(armories, villager, class_1304.field_6171,
                    stack -> stack.method_31573(ModTags.DEFENSIVE_SHIELDS), tick);
        }
        // PROTECTOR, MELEE and RESERVE draw from the melee weapon tag and RANGED from the ranged
        // weapon tag. Both go only into an empty main hand.
        if ((role == DefenseRole.PROTECTOR || role == DefenseRole.MELEE || role == DefenseRole.RESERVE)
                && villager.method_6047().method_7960()) {
            weaponEquipped |= borrowAndEquip(armories, villager, class_1304.field_6173,
                    stack -> stack.method_31573(ModTags.DEFENSIVE_WEAPONS), tick);
        }
        if (role == DefenseRole.RANGED && villager.method_6047().method_7960()) {
            weaponEquipped |= borrowAndEquip(armories, villager, class_1304.field_6173,
                    stack -> stack.method_31573(ModTags.RANGED_WEAPONS), tick);
        }
        // Front-line roles also fill any empty armour slot among the four listed.
        if (role.frontLineRole()) {
            for (class_1304 slot : List.of(class_1304.field_6174, class_1304.field_6172,
                    class_1304.field_6169, class_1304.field_6166)) {
                if (villager.method_6118(slot).method_7960()) {
                    // Armour is taken only for the slot it fits (its preferred equipment slot),
                    // so a helmet is never put on the feet.
                    borrowAndEquip(armories, villager, slot,
                            stack -> stack.method_31573(ModTags.DEFENSIVE_ARMOR)
                                    && villager.method_32326(stack) == slot, tick);
                }
            }
        }
        return weaponEquipped;
    }

    /**
     * Asks each rack in the given order and equips the first matching stack from the first rack
     * that lends one. Returns false when no rack has a match.
     */
    private static boolean borrowAndEquip(List<ArmoryRackBlockEntity> armories,
                                          class_1646 villager,
                                          class_1304 slot,
                                          Predicate<class_1799> accepted,
                                          long tick) {
        for (ArmoryRackBlockEntity armory : armories) {
            Optional<BorrowedArmoryStack> borrowed = armory.borrowFirst(villager.method_5667(), slot, accepted, tick);
            if (borrowed.isPresent()) {
                villager.method_5673(slot, borrowed.get().stack());
                // Also calls method_5946 with 1.0F on the slot just filled.
                villager.method_5946(slot, 1.0F);
                return true;
            }
        }
        return false;
    }

    /**
     * A support villager stays near the closest front-line defender and heals it from tagged
     * supplies. With no front-liner assigned, it heads straight for a shelter.
     */
    private static void positionSupportVillager(class_3218 world,
                                                DefenseSettlement settlement,
                                                List<class_1646> villagers,
                                                class_1646 support,
                                                long tick) {
        Optional<class_1646> protectedDefender = villagers.stream()
                .filter(candidate -> {
                    DefenseRole candidateRole = settlement.assignments().get(candidate.method_5667());
                    return candidateRole != null && candidateRole.frontLineRole();
                })
                .min(Comparator.comparingDouble(support::method_5858));
        if (protectedDefender.isPresent()) {
            class_1646 defender = protectedDefender.get();
            // It moves only when more than a squared distance of 25 (5 blocks) away, and the
            // request counts as done at 4 blocks.
            if (support.method_5858(defender) > 25.0) {
                requestMoveToEntity(world, settlement, support, MovementIntentType.DEFEND_POST,
                        defender, 0.65, 4.0);
            }
            // The supply is consumed last in this chain, so an item is taken only after range,
            // injury, cooldown have passed. For example, a defender with 20 maximum health is
            // healed at 14 (below 15) but not at 15.
            if (support.method_5858(defender) <= 16.0
                    && defender.method_6032() < defender.method_6063() * 0.75F
                    && tick - LAST_SUPPORT_ACTION_TICKS.getOrDefault(support.method_5667(), DefenseSettlement.NEVER)
                    >= config.supportActionIntervalTicks
                    && consumeOneTaggedSupply(world, settlement, support, ModTags.SUPPORT_SUPPLIES).isPresent()) {
                defender.method_6025((float) config.supportHealAmount);
                LAST_SUPPORT_ACTION_TICKS.put(support.method_5667(), tick);
                world.method_65096(class_2398.field_11201, defender.method_23317(),
                        defender.method_23318() + defender.method_17682(), defender.method_23321(),
                        3, 0.25, 0.25, 0.25, 0.02);
                world.method_8396(null, defender.method_24515(), class_3417.field_14815,
                        class_3419.field_15254, 0.7F, 1.1F);
                ServerAnimationCoordinator.update(support, DefenseAnimation.SUPPORT_ACTION, tick, defender);
            }
        } else {
            // This path calls the navigation directly, bypassing the request helpers, so it has no
            // backoff and does not count toward path statistics.
            shelterFor(settlement, support).ifPresent(shelter -> support.method_5942()
                    .method_6337(shelter.method_10263() + 0.5D, shelter.method_10264(), shelter.method_10260() + 0.5D, 0.7D));
        }
    }

    /**
     * Each tick a ranged defender does exactly one of: back away, close in, reposition for a clear
     * shot, hold aim during cooldown, lower the weapon when out of ammunition, or fire.
     */
    private static void runRangedDefence(class_3218 world,
                                         DefenseSettlement settlement,
                                         class_1646 villager,
                                         class_1309 target,
                                         long tick) {
        double distanceSquared = villager.method_5858(target);
        // The minimum-range check comes before the maximum, so if the config sets minimum above
        // maximum, retreating wins.
        if (distanceSquared < config.rangedMinimumDistance * config.rangedMinimumDistance) {
            var away = villager.method_19538().method_1020(target.method_19538());
            // When shooter and target almost overlap (squared length at most 0.01) there is no
            // direction to retreat in, so the villager holds still.
            if (away.method_1027() > 0.01D) {
                class_2338 retreat = class_2338.method_49638(
                        villager.method_19538().method_1019(away.method_1029().method_1021(6.0D)));
                requestMoveToPosition(world, settlement, villager, MovementIntentType.RANGED_RETREAT,
                        retreat, 0.8, 2.0);
                ServerAnimationCoordinator.update(villager, DefenseAnimation.RANGED_RETREAT, tick, target);
            }
            return;
        }
        if (distanceSquared > config.rangedMaximumDistance * config.rangedMaximumDistance) {
            requestMoveToEntity(world, settlement, villager, MovementIntentType.ENGAGE_RANGE,
                    target, 0.7, config.rangedMaximumDistance - 1.0);
            ServerAnimationCoordinator.update(villager, DefenseAnimation.RANGED_REPOSITION, tick, target);
            return;
        }
        // Without line of sight, or with a protected entity near the line of fire, the villager
        // moves to a distance of at least 6 blocks and at least one block past the minimum range.
        if (!villager.method_5985().method_6369(target)
                || shotBlockedByProtectedEntity(world, villager, target)) {
            requestMoveToEntity(world, settlement, villager, MovementIntentType.RANGED_REPOSITION,
                    target, 0.65, Math.max(config.rangedMinimumDistance + 1.0, 6.0));
            ServerAnimationCoordinator.update(villager, DefenseAnimation.RANGED_REPOSITION, tick, target);
            return;
        }
        // During cooldown the villager keeps aiming, with crossbow or bow animation chosen by what
        // is in its main hand.
        if (tick - LAST_RANGED_ATTACK_TICKS.getOrDefault(villager.method_5667(), DefenseSettlement.NEVER)
                < config.rangedAttackIntervalTicks) {
            ServerAnimationCoordinator.update(villager,
                    villager.method_6047().method_31574(class_1802.field_8399)
                            ? DefenseAnimation.CROSSBOW_AIM : DefenseAnimation.BOW_AIM, tick, target);
            return;
        }

        // With physical ammunition off, a new stack is made for each shot and nothing is taken
        // from stock. Nothing is taken either while the main hand is empty, since no shot follows.
        Optional<class_1799> ammunition = config.physicalRangedAmmunition && !villager.method_6047().method_7960()
                ? consumeOneTaggedSupply(world, settlement, villager, ModTags.RANGED_AMMUNITION)
                : Optional.of(new class_1799(class_1802.field_8107));
        // An empty main hand ends the attempt here even when the ammunition is a freshly made
        // stack.
        if (ammunition.isEmpty() || villager.method_6047().method_7960()) {
            ServerAnimationCoordinator.update(villager, DefenseAnimation.LOWER_WEAPON, tick, target);
            return;
        }

        class_1665 projectile = class_1675.method_18813(
                villager, ammunition.get(), 1.0F, villager.method_6047());
        // Horizontal offsets are taken between the two entities, but the vertical offset runs from
        // the projectile to the middle of the target's height.
        double dx = target.method_23317() - villager.method_23317();
        double dz = target.method_23321() - villager.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dy = target.method_23318() + target.method_17682() * 0.5D - projectile.method_23318();
        // The vertical aim is raised by 0.2 times the horizontal distance to allow for drop. For a
        // target 10 blocks away level with the projectile, dy 0 becomes 2.0. Speed is 1.6 and
        // spread 4.0.
        projectile.method_7485(dx, dy + horizontal * 0.2D, dz, 1.6F, 4.0F);
        projectile.field_7572 = class_1665.class_1666.field_7592;
        world.method_8649(projectile);
        world.method_8396(null, villager.method_24515(), class_3417.field_14600,
                class_3419.field_15254, 1.0F, 1.0F);
        // The cooldown is stamped only when a projectile was actually spawned.
        LAST_RANGED_ATTACK_TICKS.put(villager.method_5667(), tick);
        ServerAnimationCoordinator.update(villager,
                villager.method_6047().method_31574(class_1802.field_8399)
                        ? DefenseAnimation.CROSSBOW_FIRE : DefenseAnimation.BOW_RELEASE, tick, target);
    }

    /** Checks whether a villager, golem or player stands close to the line of fire between shooter and target. */
    private static boolean shotBlockedByProtectedEntity(class_3218 world,
                                                        class_1646 shooter,
                                                        class_1309 target) {
        var start = shooter.method_33571();
        var end = target.method_33571();
        // Segment from shooter to target, both taken at the point method_33571 gives.
        var segment = end.method_1020(start);
        double lengthSquared = segment.method_1027();
        // Broad-phase box: the shooter's box stretched along the segment and grown by one block.
        // It limits which entities get the exact test below.
        class_238 corridor = shooter.method_5829().method_18804(segment).method_1014(1.0D);
        return world.method_8333(shooter, corridor, entity -> entity != target
                        && (entity instanceof class_1646
                                || entity instanceof class_1439
                                || entity instanceof class_1657))
                .stream().anyMatch(entity -> {
                    var offset = entity.method_5829().method_1005().method_1020(start);
                    // Projects the entity's box centre onto the segment and clamps the fraction to
                    // [0, 1], so entities beside the shooter or beyond the target are measured
                    // from the nearest endpoint.
                    double progress = Math.max(0.0D, Math.min(1.0D,
                            offset.method_1026(segment) / lengthSquared));
                    var closest = start.method_1019(segment.method_1021(progress));
                    // Clearance radius is half the box's method_17939 value, with a floor of 0.45,
                    // plus 0.35. A box of 0.6 gives max(0.3, 0.45) + 0.35 = 0.8, so the shot
                    // counts as blocked when the centre is within 0.8 of the line.
                    double safeRadius = Math.max(entity.method_5829().method_17939() * 0.5D, 0.45D)
                            + 0.35D;
                    return entity.method_5829().method_1005().method_1025(closest)
                            <= safeRadius * safeRadius;
                });
    }

    /**
     * Takes one tagged item from the villager's own inventory first, then from the settlement's
     * racks in infrastructure order. Returns empty when nothing matches.
     */
    private static Optional<class_1799> consumeOneTaggedSupply(class_3218 world,
                                                               DefenseSettlement settlement,
                                                               class_1646 villager,
                                                               class_6862<class_1792> tag) {
        for (int slot = 0; slot < villager.method_35199().method_5439(); slot++) {
            class_1799 stack = villager.method_35199().method_5438(slot);
            if (stack.method_31573(tag)) {
                // method_5434 with a count of 1 takes one item from that slot, and what it returns
                // becomes the result.
                return Optional.of(villager.method_35199().method_5434(slot, 1));
            }
        }
        for (ArmoryRackBlockEntity armory : armories(world, settlement)) {
            for (int slot = 0; slot < armory.method_5439(); slot++) {
                class_1799 stack = armory.method_5438(slot);
                if (stack.method_31573(tag)) {
                    return Optional.of(armory.method_5434(slot, 1));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Recovery pass over every open loan. Gear worn by its living borrower goes back to its rack
     * and the slot is emptied. Loans whose borrower is missing or fails the method_5805 check are
     * closed as lost once 1,200 ticks old.
     */
    private static void returnBorrowedEquipment(class_3218 world,
                                                DefenseSettlement settlement,
                                                long tick) {
        for (ArmoryRackBlockEntity armory : armories(world, settlement)) {
            // Loops over a copy of the list, so returning or closing a loan during the walk does
            // not change the list being walked.
            for (ArmoryLoan loan : List.copyOf(armory.activeLoans())) {
                class_1297 entity = world.method_14190(loan.villagerId());
                if (entity instanceof class_1646 villager
                        && villager.method_5805()) {
                    boolean returned = false;
                    // The slot the item was lent into is tried first, so the usual case stops at
                    // the first check. The other loan slots catch gear that ended up elsewhere.
                    for (class_1304 slot : orderedLoanSlots(loan.equipmentSlot())) {
                        class_1799 equipped = villager.method_6118(slot);
                        // The slot is emptied only when the stack carries this loan's id and the
                        // rack accepts the return. A refused return leaves the gear where it is
                        // and falls through to reconciliation.
                        if (ArmoryRackBlockEntity.hasLoanId(equipped, loan.reservationId())
                                && armory.returnLoan(loan.reservationId(), equipped)) {
                            villager.method_5673(slot, class_1799.field_8037);
                            returned = true;
                            break;
                        }
                    }
                    if (!returned) {
                        reconcileMissingLoan(armory, loan, villager, tick);
                    }
                } else if (tick - loan.borrowedAtTick() > 1_200L) {
                    armory.markLost(loan.reservationId());
                }
            }
        }
    }

    /**
     * Runs on every scan, but only for borrowers that are loaded and pass method_5805. Absent
     * borrowers are handled by returnBorrowedEquipment during recovery.
     */
    private static void reconcileMissingLoans(class_3218 world,
                                              DefenseSettlement settlement,
                                              long tick) {
        for (ArmoryRackBlockEntity armory : armories(world, settlement)) {
            for (ArmoryLoan loan : List.copyOf(armory.activeLoans())) {
                class_1297 entity = world.method_14190(loan.villagerId());
                if (entity instanceof class_1646 villager
                        && villager.method_5805()) {
                    reconcileMissingLoan(armory, loan, villager, tick);
                }
            }
        }
    }

    /**
     * Nothing happens while the loaned stack is still worn in any loan slot, or within
     * MISSING_LOAN_GRACE_TICKS of borrowing. Otherwise the rack tries to restore the item and, if
     * it cannot, closes the loan as lost.
     */
    private static void reconcileMissingLoan(ArmoryRackBlockEntity armory,
                                             ArmoryLoan loan,
                                             class_1646 villager,
                                             long tick) {
        boolean equipped = orderedLoanSlots(loan.equipmentSlot()).stream()
                .map(villager::method_6118)
                .anyMatch(stack -> ArmoryRackBlockEntity.hasLoanId(stack, loan.reservationId()));
        if (equipped || tick - loan.borrowedAtTick() <= MISSING_LOAN_GRACE_TICKS) {
            return;
        }
        if (armory.recoverMissingLoan(loan.reservationId())) {
            DefensiveMod.LOGGER.warn(
                    "[equipment] Restored missing loan {} for living villager {} ({})",
                    loan.reservationId(), loan.villagerId(), loan.itemId());
        } else {
            armory.markLost(loan.reservationId());
            DefensiveMod.LOGGER.warn(
                    "[equipment] Closed unrecoverable loan {} for villager {} ({})",
                    loan.reservationId(), loan.villagerId(), loan.itemId());
        }
    }

    /**
     * Restores up to two blocks per scan that were changed during a defense, using one repairer.
     * It runs only when repair is enabled and the game rule class_1928.field_19388 is on.
     */
    private static void processRepairs(class_3218 world,
                                       DefensiveWorldState worldState,
                                       DefenseSettlement settlement,
                                       List<class_1646> villagers,
                                       long tick) {
        if (!config.repairEnabled || !world.method_64395().method_8355(class_1928.field_19388)) {
            return;
        }
        // Adults passing method_5805 are eligible. The stable sort puts toolsmiths first and
        // otherwise keeps villager list order.
        Optional<class_1646> repairer = villagers.stream()
                .filter(villager -> !villager.method_6109() && villager.method_5805())
                .sorted(Comparator.comparingInt(villager -> {
                    class_2960 professionId = class_7923.field_41195.method_10221(
                            villager.method_7231().method_16924());
                    return "minecraft:toolsmith".equals(professionId.toString()) ? 0 : 1;
                }))
                .findFirst();
        if (repairer.isEmpty()) {
            return;
        }

        int processed = 0;
        // Loops over a copy because entries are replaced while looping. Once two repairs finish,
        // the rest of the list is skipped for this scan.
        for (PendingBlockRepair pending : List.copyOf(settlement.pendingRepairs().values())) {
            if (processed >= 2 || pending.status() == RepairStatus.COMPLETED
                    || pending.status() == RepairStatus.ABORTED) {
                continue;
            }
            class_2680 currentState = world.method_8320(pending.position());
            // Block states are compared in their class_2512.method_10686 form, the same form
            // onBlockChanged stored.
            class_2487 current = class_2512.method_10686(currentState);
            // The block already matches the original, so the entry is closed with no work and
            // nothing consumed.
            if (current.equals(pending.originalState())) {
                settlement.pendingRepairs().put(pending.repairId(), pending.withStatus(RepairStatus.COMPLETED));
                worldState.method_80();
                continue;
            }
            // The block no longer matches the replacement seen at queue time, so it is abandoned
            // rather than overwriting whatever is there now.
            if (!current.equals(pending.observedReplacement())) {
                settlement.pendingRepairs().put(pending.repairId(), pending.withStatus(RepairStatus.ABORTED));
                worldState.method_80();
                continue;
            }

            class_1646 selectedRepairer = repairer.get();
            // A repairer more than a squared distance of 9 (3 blocks) away walks to the block, and
            // the whole pass ends. Further entries wait until this one is reached.
            if (selectedRepairer.method_24515().method_10262(pending.position()) > 9.0) {
                requestMoveToPosition(world, settlement, selectedRepairer,
                        MovementIntentType.REACH_REPAIR_TARGET, pending.position(), 0.65, 2.0);
                ServerAnimationCoordinator.update(selectedRepairer, DefenseAnimation.INSPECT_DAMAGE, tick, null);
                return;
            }

            PendingBlockRepair reserved = pending;
            // Only a QUEUED entry pays for its block. If no rack has the item, the entry stays
            // queued and the loop moves on without counting it.
            if (pending.status() == RepairStatus.QUEUED) {
                if (!consumeRepairResource(world, settlement, pending.resourceItemId())) {
                    continue;
                }
                reserved = pending.withStatus(RepairStatus.RESOURCES_RESERVED);
                settlement.pendingRepairs().put(reserved.repairId(), reserved);
                worldState.method_80();
            }

            class_2680 original = class_2512.method_10681(
                    world.method_30349().method_30530(class_7924.field_41254), reserved.originalState());
            // Places the saved original state with flag 3 and then marks the entry completed.
            world.method_8652(reserved.position(), original, 3);
            settlement.pendingRepairs().put(reserved.repairId(), reserved.withStatus(RepairStatus.COMPLETED));
            ServerAnimationCoordinator.update(selectedRepairer, DefenseAnimation.REPAIR, tick, null);
            worldState.method_80();
            processed++;
        }
    }

    /**
     * Takes one of the named item from the first rack slot holding it, in infrastructure order.
     * Returns whether one was taken.
     */
    private static boolean consumeRepairResource(class_3218 world, DefenseSettlement settlement, String itemId) {
        class_1792 required = class_7923.field_41178.method_63535(class_2960.method_60654(itemId));
        // Unknown item ids and air are treated as unavailable. Resources come only
        // from armories, never from villager inventories.
        if (required == null || required == class_1802.field_8162) {
            return false;
        }
        for (ArmoryRackBlockEntity armory : armories(world, settlement)) {
            for (int slot = 0; slot < armory.method_5439(); slot++) {
                if (armory.method_5438(slot).method_31574(required)) {
                    armory.method_5434(slot, 1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * FULL_DEFENCE sheltering. Each child gets at most one guardian from the adults without a
     * role. Children without a guardian, and adults who are not guardians, go to shelters on their
     * own. Capacity is counted in one occupancy map for the whole call.
     */
    private static void protectCivilians(class_3218 world,
                                         DefenseSettlement settlement,
                                         List<class_1646> villagers) {
        List<class_1646> adults = villagers.stream()
                .filter(villager -> !villager.method_6109() && !settlement.assignments().containsKey(villager.method_5667()))
                .toList();
        Map<class_2338, Integer> occupancy = new HashMap<>();
        Map<UUID, class_2338> guardianShelters = new HashMap<>();
        // An adult is claimed by the first child that selects it, so no adult guards two children
        // in one call.
        Set<UUID> claimedGuardians = new HashSet<>();

        for (class_1646 child : villagers.stream()
                .filter(class_1296::method_6109).toList()) {
            List<class_1646> availableAdults = adults.stream()
                    .filter(adult -> !claimedGuardians.contains(adult.method_5667()))
                    .toList();
            Optional<class_1646> guardian = selectGuardian(world, settlement, child, availableAdults);
            if (guardian.isPresent()) {
                class_1646 adult = guardian.get();
                claimedGuardians.add(adult.method_5667());
                ServerAnimationCoordinator.update(child, DefenseAnimation.CHILD_DANGER, world.method_8510(), adult);
                ServerAnimationCoordinator.update(adult, DefenseAnimation.GUIDING_GESTURE, world.method_8510(), child);
                // A guardian's shelter is chosen once and reserves 2 spaces, one for the adult and
                // one for the child.
                class_2338 shelter = guardianShelters.computeIfAbsent(adult.method_5667(), ignored ->
                        chooseCapacityAwareShelter(world, settlement, adult, occupancy, 2).orElse(settlement.anchor()));
                // Both count as sheltered within a squared distance of 4 (2 blocks) of the shelter
                // block's centre.
                boolean guardianSheltered = adult.method_19538().method_1025(shelter.method_46558()) <= 4.0;
                boolean childSheltered = child.method_19538().method_1025(shelter.method_46558()) <= 4.0;
                if (guardianSheltered && childSheltered) {
                    adult.method_5942().method_6340();
                    child.method_5942().method_6340();
                    ServerAnimationCoordinator.update(adult, DefenseAnimation.SHELTER_WAIT, world.method_8510(), child);
                    ServerAnimationCoordinator.update(child, DefenseAnimation.SHELTER_WAIT, world.method_8510(), adult);
                } else if (child.method_5858(adult) > 16.0) {
                    requestMoveToEntity(world, settlement, child, MovementIntentType.REACH_GUARDIAN,
                            adult, 0.8, 1.5);
                    adult.method_5942().method_6340();
                } else {
                    requestMoveToPosition(world, settlement, adult, MovementIntentType.ESCORT_CHILD,
                            shelter, 0.55, 2.0);
                    requestMoveToEntity(world, settlement, child, MovementIntentType.REACH_GUARDIAN,
                            adult, 0.8, 1.25);
                }
            } else {
                // A child alone reserves 1 space. The helper finds a destination in every case, so
                // the callback runs for each such child.
                chooseCapacityAwareShelter(world, settlement, child, occupancy, 1).ifPresent(shelter -> {
                    ServerAnimationCoordinator.update(child, DefenseAnimation.SHELTER_ENTRY, world.method_8510(), null);
                    requestMoveToPosition(world, settlement, child, MovementIntentType.ENTER_SHELTER,
                            shelter, 0.75, 1.5);
                });
            }
        }
        for (class_1646 civilian : adults) {
            // Guardians already have a shelter this call and are not given a second one.
            if (guardianShelters.containsKey(civilian.method_5667())) {
                continue;
            }
            chooseCapacityAwareShelter(world, settlement, civilian, occupancy, 1).ifPresent(shelter ->
                    requestMoveToPosition(world, settlement, civilian, MovementIntentType.ENTER_SHELTER,
                            shelter, 0.65, 1.5));
        }
    }

    /**
     * Picks the first destination, in this order: an identity-owned home with a safe route, the
     * nearest registered shelter marker with room and a safe route, the villager's remembered home
     * with a safe route, then the anchor. So the result is never empty.
     */
    private static Optional<class_2338> chooseCapacityAwareShelter(class_3218 world,
                                                                   DefenseSettlement settlement,
                                                                   class_1646 villager,
                                                                   Map<class_2338, Integer> occupancy,
                                                                   int spacesNeeded) {
        // Owned homes skip the capacity check and are not added to occupancy.
        Optional<class_2338> ownedHome = (config.identityIntegrationEnabled
                ? DefensiveVillagersApi.identity() : Optional.<IdentityAdapter>empty())
                .flatMap(adapter -> adapter.ownedHomeFor(world, villager.method_5667()))
                .filter(home -> routeAppearsSafe(world, settlement, villager, home));
        if (ownedHome.isPresent()) {
            return ownedHome;
        }

        Optional<class_2338> registered = settlement.infrastructure(InfrastructureType.SHELTER).stream()
                .map(class_2338::method_10092)
                .filter(pos -> world.method_8320(pos).method_27852(ModBlocks.SHELTER_MARKER))
                .filter(pos -> occupancy.getOrDefault(pos, 0) + spacesNeeded <= config.shelterDefaultCapacity)
                .filter(pos -> routeAppearsSafe(world, settlement, villager, pos))
                .min(Comparator.comparingDouble(villager.method_24515()::method_10262));
        if (registered.isPresent()) {
            // Only registered shelters record occupancy, which later picks in the same call then
            // see.
            occupancy.merge(registered.get(), spacesNeeded, Integer::sum);
            return registered;
        }
        return villager.method_18868().method_18904(class_4140.field_18438)
                .map(globalPos -> globalPos.comp_2208().method_10062())
                .filter(home -> routeAppearsSafe(world, settlement, villager, home))
                .or(() -> Optional.of(settlement.anchor()));
    }

    /**
     * A route counts as unsafe when a loaded aggressor is within a squared distance of 64 (8
     * blocks) of the destination and closer to the villager than the destination is. For example,
     * destination 100 away (squared), aggressor 36 from the villager and 25 from the destination
     * gives unsafe.
     */
    private static boolean routeAppearsSafe(class_3218 world,
                                            DefenseSettlement settlement,
                                            class_1646 villager,
                                            class_2338 destination) {
        for (UUID aggressorId : settlement.activeAggressors().keySet()) {
            class_1297 aggressor = world.method_14190(aggressorId);
            if (aggressor != null
                    && aggressor.method_24515().method_10262(destination) < 64.0
                    && aggressor.method_5858(villager) < villager.method_24515().method_10262(destination)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Withdrawal clears every villager's target and moves it. Non-defenders with a shelter go
     * there. Front-line defenders, and villagers without a shelter, regroup at the nearest golem
     * passing method_5805. Everyone else goes to the anchor.
     */
    private static void withdrawToGolemOrShelter(DefenseSettlement settlement,
                                                 List<class_1646> villagers,
                                                 List<class_1439> golems) {
        for (class_1646 villager : villagers) {
            villager.method_5980(null);
            class_3218 world = (class_3218) villager.method_37908();
            DefenseRole role = settlement.assignments().get(villager.method_5667());
            boolean defender = role != null && role.frontLineRole();
            Optional<class_2338> shelter = shelterFor(settlement, villager);
            Optional<class_1439> nearest = golems.stream()
                    .filter(class_1297::method_5805)
                    .min(Comparator.comparingDouble(villager::method_5858));

            boolean accepted;
            DefenseAnimation animation;
            class_1309 animationTarget = null;
            // Front-liners go to a golem rather than a shelter when a golem is available, and use
            // a shelter only as the last fallback.
            if (!defender && shelter.isPresent()) {
                accepted = requestMoveToPosition(world, settlement, villager,
                        MovementIntentType.WITHDRAW, shelter.get(), 0.8, 2.5);
                animation = DefenseAnimation.WITHDRAW;
            } else if (nearest.isPresent()) {
                class_1439 golem = nearest.get();
                accepted = requestMoveToEntity(world, settlement, villager,
                        MovementIntentType.SEEK_GOLEM, golem, 0.8, 4.0);
                animation = DefenseAnimation.GOLEM_REGROUP;
                animationTarget = golem;
            } else {
                class_2338 destination = shelter.orElse(settlement.anchor());
                accepted = requestMoveToPosition(world, settlement, villager,
                        MovementIntentType.WITHDRAW, destination, 0.8, 2.5);
                animation = DefenseAnimation.WITHDRAW;
            }
            // When a request is not accepted the villager shows ALERT with no target instead of
            // the movement animation.
            ServerAnimationCoordinator.update(villager,
                    accepted ? animation : DefenseAnimation.ALERT, world.method_8510(),
                    accepted ? animationTarget : null);
        }
    }

    /**
     * Gives each defense golem at most one target from the active aggressors. targetLoads is
     * shared across the loop so the planner can spread golems over targets, and golems are handled
     * in a fixed order.
     */
    private static void coordinateGolems(class_3218 world,
                                         DefenseSettlement settlement,
                                         List<class_1439> nearbyGolems,
                                         long tick) {
        Map<UUID, Integer> targetLoads = new HashMap<>();
        for (class_1439 golem : activeDefenseGolems(world, settlement, nearbyGolems)) {
            // A golem first seen here gets this settlement as home. An existing home is kept, even
            // one from another settlement.
            GolemHome home = GOLEM_HOMES.computeIfAbsent(golem.method_5667(), ignored ->
                    new GolemHome(world.method_27983().method_29177().toString(),
                            settlement.id(), settlement.anchor().method_10062()));
            GolemAssignment previous = GOLEM_ASSIGNMENTS.get(golem.method_5667());
            class_1309 current = golem.method_5968();
            // A current target outside the golem's pursuit limits is dropped at once, whoever set
            // it, and the golem heads home.
            if (current != null && !golemMayEngage(settlement, golem, current)) {
                GOLEM_ASSIGNMENTS.remove(golem.method_5667());
                golem.method_5980(null);
                golem.method_5942().method_6340();
                current = null;
                returnGolemToDefenseHome(golem, home);
            }
            boolean currentIsActive = current != null
                    && settlement.activeAggressors().containsKey(current.method_5667());
            boolean currentWasSetByDefense = current != null && previous != null
                    && previous.targetId().equals(current.method_5667())
                    && previous.targetSetByDefense();
            // For example, a golem attacking a mob it picked itself, with no defense record and
            // not in the aggressor list, keeps that target unless an urgent aggressor can replace
            // it. That is why urgentOnly is set below.
            boolean preserveUnrelatedVanillaTarget = current != null
                    && !currentIsActive && !currentWasSetByDefense;
            Optional<class_1309> selected = selectReachableGolemTarget(world, settlement, golem,
                    current, targetLoads, preserveUnrelatedVanillaTarget, tick);
            if (selected.isEmpty()) {
                // With nothing to select, a target that defense set is cleared and the golem goes
                // home. A target the golem chose itself is kept, and only its assignment record is
                // removed.
                if (currentWasSetByDefense) {
                    clearDefenseGolemAssignment(golem, false);
                    returnGolemToDefenseHome(golem, home);
                } else {
                    GOLEM_ASSIGNMENTS.remove(golem.method_5667());
                    if (current == null) {
                        returnGolemToDefenseHome(golem, home);
                    }
                }
                continue;
            }

            class_1309 target = selected.get();
            // Re-selecting the golem's current target keeps the previous flag, which is false when
            // the golem picked it. Any switch made here counts as set by defense.
            boolean targetAlreadySelectedByVanilla = current != null
                    && current.method_5667().equals(target.method_5667());
            boolean targetSetByDefense = targetAlreadySelectedByVanilla
                    ? previous != null && previous.targetId().equals(target.method_5667())
                    && previous.targetSetByDefense()
                    : true;
            if (!targetAlreadySelectedByVanilla) {
                golem.method_5980(target);
            }
            // A player target also becomes the golem's anger target, with a new anger time,
            // unless the golem is already angry at that player.
            if (target instanceof class_1657 && !target.method_5667().equals(golem.method_29508())) {
                golem.method_29513(target.method_5667());
                golem.method_29509();
            }
            GOLEM_ASSIGNMENTS.put(golem.method_5667(), new GolemAssignment(
                    world.method_27983().method_29177().toString(),
                    settlement.id(), target.method_5667(), settlement.anchor().method_10062(), targetSetByDefense));
            // Counts this golem against its target so later golems in the loop see the load.
            targetLoads.merge(target.method_5667(), 1, Integer::sum);
        }
    }

    /**
     * Golems in range of the settlement plus loaded golems whose home is this settlement,
     * including any that wandered out of range. Sorting by UUID string keeps the order, and so the
     * load spreading, the same from scan to scan.
     */
    private static List<class_1439> activeDefenseGolems(class_3218 world,
                                                        DefenseSettlement settlement,
                                                        List<class_1439> nearbyGolems) {
        Map<UUID, class_1439> result = new LinkedHashMap<>();
        nearbyGolems.stream().filter(class_1297::method_5805)
                .forEach(golem -> result.put(golem.method_5667(), golem));
        GOLEM_HOMES.entrySet().stream()
                .filter(entry -> entry.getValue().settlementId().equals(settlement.id()))
                .map(entry -> world.method_14190(entry.getKey()))
                .filter(class_1439.class::isInstance)
                .map(class_1439.class::cast)
                .filter(class_1297::method_5805)
                .forEach(golem -> result.putIfAbsent(golem.method_5667(), golem));
        return result.values().stream()
                .sorted(Comparator.comparing(golem -> golem.method_5667().toString()))
                .toList();
    }

    /**
     * Turns active aggressors into planner candidates and keeps asking the planner until it picks
     * one the golem can reach. At most four picks are checked, so with six candidates the last two
     * may never be tried.
     */
    private static Optional<class_1309> selectReachableGolemTarget(class_3218 world,
                                                                   DefenseSettlement settlement,
                                                                   class_1439 golem,
                                                                   class_1309 current,
                                                                   Map<UUID, Integer> targetLoads,
                                                                   boolean urgentOnly,
                                                                   long tick) {
        List<GolemDefensePlanner.TargetCandidate> candidates = settlement.activeAggressors().values().stream()
                .filter(snapshot -> !urgentOnly || GolemDefensePlanner.urgent(snapshot.kind()))
                .map(snapshot -> world.method_14190(snapshot.entityId()))
                .filter(class_1309.class::isInstance)
                .map(class_1309.class::cast)
                .filter(class_1309::method_5805)
                .filter(target -> golemMayEngage(settlement, golem, target))
                .map(target -> {
                    AggressorSnapshot snapshot = settlement.activeAggressors().get(target.method_5667());
                    return new GolemDefensePlanner.TargetCandidate(target.method_5667(), snapshot.kind(),
                            snapshot.victimDamaged(), golem.method_5858(target),
                            current != null && current.method_5667().equals(target.method_5667()));
                })
                .collect(Collectors.toCollection(ArrayList::new));

        // The cap of four limits how many path searches one golem may cause per scan.
        int checks = Math.min(4, candidates.size());
        for (int attempt = 0; attempt < checks; attempt++) {
            Optional<UUID> selectedId = GOLEM_DEFENSE_PLANNER.select(candidates, targetLoads);
            if (selectedId.isEmpty()) {
                return Optional.empty();
            }
            class_1297 selected = world.method_14190(selectedId.get());
            if (selected instanceof class_1309 target
                    && canGolemReach(golem, target, tick)) {
                return Optional.of(target);
            }
            // An unreachable pick is removed so the next planner call has to choose something
            // else.
            candidates.removeIf(candidate -> candidate.targetId().equals(selectedId.get()));
        }
        return Optional.empty();
    }

    private static boolean canGolemReach(class_1439 golem, class_1309 target, long tick) {
        // Within a squared distance of 36 (6 blocks) the target counts as reachable with no path
        // search.
        if (golem.method_5858(target) <= 36.0) {
            return true;
        }
        GolemRouteCheck cached = GOLEM_ROUTE_CHECKS.get(golem.method_5667());
        // The cached answer is reused for 40 ticks if it concerns the same target and the target
        // has moved at most a squared distance of 9 (3 blocks) since.
        if (cached != null && cached.targetId().equals(target.method_5667())
                && tick - cached.checkedAtTick() <= 40L
                && cached.targetPosition().method_10262(target.method_24515()) <= 9.0) {
            return cached.reachable();
        }
        class_11 path = golem.method_5942().method_6349(target, 1);
        // Reachable means a path exists and either reaches the target or ends at most 2 blocks
        // (Manhattan distance) from it.
        boolean reachable = path != null && (path.method_21655()
                || path.method_21656() <= 2.0F);
        // One cache entry per golem, so switching targets replaces it.
        GOLEM_ROUTE_CHECKS.put(golem.method_5667(), new GolemRouteCheck(
                target.method_5667(), target.method_24515().method_10062(), tick, reachable));
        return reachable;
    }

    /**
     * Walks the golem back only when it is outside the 8-block boundary test around its home
     * anchor. Within it the golem is left to wander.
     */
    private static void returnGolemToDefenseHome(class_1439 golem, GolemHome home) {
        if (!DefenseEngagementPolicy.targetWithinSettlementBoundary(
                position(home.anchor().method_46558()), position(golem.method_19538()),
                8.0, config.golemVerticalPursuitLimit)) {
            golem.method_5942().method_6337(home.anchor().method_10263() + 0.5D,
                    home.anchor().method_10264(), home.anchor().method_10260() + 0.5D, 0.7D);
        }
    }

    /**
     * golemPursuitRadius is passed twice, filling both radius parameters of the policy.
     */
    private static boolean golemMayEngage(DefenseSettlement settlement,
                                          class_1439 golem,
                                          class_1309 target) {
        return DefenseEngagementPolicy.golemMayEngage(
                position(settlement.anchor().method_46558()), position(golem.method_19538()),
                position(target.method_19538()), config.golemPursuitRadius,
                config.golemPursuitRadius, config.golemVerticalPursuitLimit);
    }

    private static DefenseEngagementPolicy.Position position(class_243 position) {
        return new DefenseEngagementPolicy.Position(position.field_1352, position.field_1351, position.field_1350);
    }

    /**
     * Per-tick check of golem records belonging to this world. The static maps hold golems from
     * every dimension, so records are filtered by dimension id first.
     */
    private static void refreshGolemAssignments(class_3218 world) {
        String dimensionId = world.method_27983().method_29177().toString();
        List<UUID> villageGolems = GOLEM_HOMES.entrySet().stream()
                .filter(entry -> entry.getValue().dimensionId().equals(dimensionId))
                .map(Map.Entry::getKey)
                .toList();
        for (UUID golemId : villageGolems) {
            class_1297 entity = world.method_14190(golemId);
            // Homes of golems no longer found in this world are dropped, together with their
            // assignments.
            if (!(entity instanceof class_1439)) {
                GOLEM_HOMES.remove(golemId);
                GOLEM_ASSIGNMENTS.remove(golemId);
            }
        }

        DefensiveWorldState worldState = DefensiveWorldState.get(world);
        List<UUID> assignedGolems = GOLEM_ASSIGNMENTS.entrySet().stream()
                .filter(entry -> entry.getValue().dimensionId().equals(dimensionId))
                .map(Map.Entry::getKey)
                .toList();
        for (UUID golemId : assignedGolems) {
            GolemAssignment assignment = GOLEM_ASSIGNMENTS.get(golemId);
            class_1297 golemEntity = world.method_14190(golemId);
            class_1297 targetEntity = assignment == null ? null : world.method_14190(assignment.targetId());
            Optional<DefenseSettlement> settlement = assignment == null
                    ? Optional.empty()
                    : worldState.settlements().stream()
                            .filter(candidate -> candidate.id().equals(assignment.settlementId()))
                            .findFirst();
            // Assignments end when the golem or target is gone, the target fails method_5805, the
            // settlement no longer exists or it has left both combat states. If the golem is still
            // present, only a target set by defense is cleared.
            if (!(golemEntity instanceof class_1439 golem)
                    || !(targetEntity instanceof class_1309 target)
                    || !target.method_5805()
                    || settlement.isEmpty()
                    || !isActiveGolemDefense(settlement.get())) {
                if (golemEntity instanceof class_1439 idleGolem) {
                    clearDefenseGolemAssignment(idleGolem, false);
                } else {
                    GOLEM_ASSIGNMENTS.remove(golemId);
                }
                continue;
            }

            class_1309 current = golem.method_5968();
            // If the golem switched to another target by itself, only the record is dropped and
            // its new target is left alone.
            if (current == null || !current.method_5667().equals(assignment.targetId())) {
                GOLEM_ASSIGNMENTS.remove(golemId);
                continue;
            }
            // Measured from the anchor stored with the assignment. Leaving pursuit range clears
            // even a target the golem picked, hence true, and sends it home if it has one.
            if (!DefenseEngagementPolicy.golemMayEngage(
                    position(assignment.anchor().method_46558()), position(golem.method_19538()),
                    position(target.method_19538()), config.golemPursuitRadius,
                    config.golemPursuitRadius, config.golemVerticalPursuitLimit)) {
                clearDefenseGolemAssignment(golem, true);
                GolemHome home = GOLEM_HOMES.get(golemId);
                if (home != null) {
                    returnGolemToDefenseHome(golem, home);
                }
            }
        }
    }

    private static boolean isActiveGolemDefense(DefenseSettlement settlement) {
        return settlement.stateMachine().state() == SettlementState.LOCAL_SKIRMISH
                || settlement.stateMachine().state() == SettlementState.FULL_DEFENCE;
    }

    /**
     * Ends every golem assignment owned by this settlement. Targets the golems picked themselves
     * are kept, and records of golems that are not loaded are simply removed.
     */
    private static void releaseGolemAssignments(class_3218 world, DefenseSettlement settlement) {
        List<UUID> assignedGolems = GOLEM_ASSIGNMENTS.entrySet().stream()
                .filter(entry -> entry.getValue().settlementId().equals(settlement.id()))
                .map(Map.Entry::getKey)
                .toList();
        for (UUID golemId : assignedGolems) {
            class_1297 entity = world.method_14190(golemId);
            if (entity instanceof class_1439 golem) {
                clearDefenseGolemAssignment(golem, false);
            } else {
                GOLEM_ASSIGNMENTS.remove(golemId);
            }
        }
    }

    /**
     * Removes the record. The golem's target is cleared only while it is still the recorded target
     * and either defense set it or clearReinforcedTarget forces it.
     */
    private static void clearDefenseGolemAssignment(class_1439 golem,
                                                    boolean clearReinforcedTarget) {
        GolemAssignment assignment = GOLEM_ASSIGNMENTS.remove(golem.method_5667());
        if (assignment == null) {
            return;
        }
        if (golem.method_5968() != null
                && golem.method_5968().method_5667().equals(assignment.targetId())
                && (assignment.targetSetByDefense() || clearReinforcedTarget)) {
            golem.method_5980(null);
            golem.method_5942().method_6340();
        }
    }

    /**
     * Turns the villager's head toward the nearest loaded aggressor without changing its target or
     * movement.
     */
    private static void faceNearestAggressor(class_3218 world,
                                             DefenseSettlement settlement,
                                             class_1646 villager) {
        settlement.activeAggressors().keySet().stream()
                .map(world::method_14190)
                .filter(class_1309.class::isInstance)
                .map(class_1309.class::cast)
                .min(Comparator.comparingDouble(villager::method_5858))
                .ifPresent(target -> villager.method_5988().method_6226(target, 20.0F, 20.0F));
    }

    /**
     * Simpler shelter choice for support and withdrawal: identity home, nearest registered
     * shelter, then remembered home. Unlike chooseCapacityAwareShelter it checks neither capacity,
     * marker block nor route safety, and may return empty.
     */
    private static Optional<class_2338> shelterFor(DefenseSettlement settlement,
                                                   class_1646 villager) {
        Optional<class_2338> identityHome = (config.identityIntegrationEnabled
                ? DefensiveVillagersApi.identity() : Optional.<IdentityAdapter>empty())
                .flatMap(adapter -> adapter.ownedHomeFor((class_3218) villager.method_37908(),
                        villager.method_5667()));
        if (identityHome.isPresent()) {
            return identityHome;
        }

        Optional<class_2338> registered = settlement.infrastructure(InfrastructureType.SHELTER).stream()
                .map(class_2338::method_10092)
                .min(Comparator.comparingDouble(villager.method_24515()::method_10262));
        if (registered.isPresent()) {
            return registered;
        }
        return villager.method_18868().method_18904(class_4140.field_18438)
                .map(globalPos -> globalPos.comp_2208().method_10062());
    }

    private static Optional<class_1646> selectGuardian(
            class_3218 world,
            DefenseSettlement settlement,
            class_1646 child,
            List<class_1646> safeAdults) {
        // A recorded handoff is binding. If that adult is not in the available list, the child
        // gets no guardian this pass rather than a different one.
        Optional<UUID> handoffGuardian = GUARDIAN_HANDOFFS.recipientFor(child.method_5667());
        if (handoffGuardian.isPresent()) {
            return safeAdults.stream()
                    .filter(adult -> adult.method_5667().equals(handoffGuardian.get()))
                    .findFirst();
        }

        Optional<UUID> assigned = (config.identityIntegrationEnabled
                ? DefensiveVillagersApi.identity() : Optional.<IdentityAdapter>empty())
                .flatMap(adapter -> adapter.guardianFor(world, child.method_5667()));
        // The identity adapter's guardian is used only if it is among the available adults, and
        // the pairing is then recorded.
        Optional<class_1646> assignedGuardian =
                assigned.flatMap(uuid -> safeAdults.stream().filter(adult -> adult.method_5667().equals(uuid)).findFirst());
        if (assignedGuardian.isPresent()) {
            GUARDIAN_HANDOFFS.tryRecord(child.method_5667(), assignedGuardian.get().method_5667());
            return assignedGuardian;
        }
        List<UUID> trusted = (config.identityIntegrationEnabled
                ? DefensiveVillagersApi.identity() : Optional.<IdentityAdapter>empty())
                .map(adapter -> adapter.trustedAdultsFor(world, child.method_5667()))
                .orElse(List.of());
        // Trusted adults are preferred, nearest first. Failing that, the nearest available adult
        // is taken.
        Optional<class_1646> trustedAdult = safeAdults.stream()
                .filter(adult -> trusted.contains(adult.method_5667()))
                .min(Comparator.comparingDouble(child::method_5858));
        Optional<class_1646> selected = trustedAdult.isPresent()
                ? trustedAdult
                : safeAdults.stream().min(Comparator.comparingDouble(child::method_5858));
        selected.ifPresent(guardian -> GUARDIAN_HANDOFFS.tryRecord(child.method_5667(), guardian.method_5667()));
        return selected;
    }

    /**
     * Forgets the handoffs of every child in the list, so the next defense chooses guardians
     * afresh.
     */
    private static void clearGuardianHandoffs(List<class_1646> villagers) {
        villagers.stream()
                .filter(class_1296::method_6109)
                .forEach(child -> GUARDIAN_HANDOFFS.forgetChild(child.method_5667()));
    }

    /**
     * Asks for a move toward an entity and reports whether the villager is there or on its way.
     * The same key and retry rules apply as for requestMoveToPosition.
     */
    private static boolean requestMoveToEntity(class_3218 world,
                                               DefenseSettlement settlement,
                                               class_1646 villager,
                                               MovementIntentType type,
                                               class_1309 target,
                                               double speed,
                                               double completionRange) {
        RouteRequestKey requestKey = new RouteRequestKey(villager.method_5667(), type);
        // Already within completionRange, compared squared, so navigation is stopped and the
        // request history cleared, making the next request start fresh.
        if (villager.method_5858(target) <= completionRange * completionRange) {
            villager.method_5942().method_6340();
            clearRouteRequest(requestKey);
            return true;
        }
        MovementRetryPolicy.Decision decision = movementDecision(requestKey, world.method_8510(),
                Optional.of(target.method_5667()), Optional.empty());
        // KEEP_CURRENT_REQUEST counts as success without issuing anything new. Any other decision
        // that is not ATTEMPT reports failure.
        if (decision != MovementRetryPolicy.Decision.ATTEMPT) {
            return decision == MovementRetryPolicy.Decision.KEEP_CURRENT_REQUEST;
        }

        MovementIntent intent = new MovementIntent(
                type, Optional.of(target.method_5667()), Optional.empty(), speed, completionRange);
        // Without an adapter, or with integration off, the result is NOT_HANDLED.
        RouteResult result = (config.villagerAiIntegrationEnabled
                ? DefensiveVillagersApi.navigation() : Optional.<NavigationAdapter>empty())
                .map(adapter -> adapter.request(world, villager, intent))
                .orElse(RouteResult.NOT_HANDLED);
        boolean accepted = result == RouteResult.ACCEPTED || result == RouteResult.COMPLETED;
        // If fallback is enabled and the adapter did not handle the request, failed or found it
        // unreachable, the navigation's own result replaces the adapter's.
        if (config.vanillaFallbackEnabled && (result == RouteResult.NOT_HANDLED
                || result == RouteResult.FAILED || result == RouteResult.UNREACHABLE)) {
            accepted = villager.method_5942().method_6335(target, speed);
        }
        // Counted for every request actually attempted, whether accepted or not.
        settlement.recordPathRequest();
        recordRouteResult(requestKey, world.method_8510(), Optional.of(target.method_5667()), Optional.empty(),
                accepted);
        if (!accepted) {
            logRouteFailure(world, settlement, villager, type, result, target.method_24515());
        }
        return accepted;
    }

    /**
     * Same flow as requestMoveToEntity with a block position as target. Fallback aims at the
     * block's horizontal centre.
     */
    private static boolean requestMoveToPosition(class_3218 world,
                                                 DefenseSettlement settlement,
                                                 class_1646 villager,
                                                 MovementIntentType type,
                                                 class_2338 target,
                                                 double speed,
                                                 double completionRange) {
        RouteRequestKey requestKey = new RouteRequestKey(villager.method_5667(), type);
        if (villager.method_19538().method_1025(target.method_46558()) <= completionRange * completionRange) {
            villager.method_5942().method_6340();
            clearRouteRequest(requestKey);
            return true;
        }
        // The same copied position serves both the retry decision and the stored record, so
        // matches() compares like with like.
        Optional<class_2338> immutableTarget = Optional.of(target.method_10062());
        MovementRetryPolicy.Decision decision = movementDecision(requestKey, world.method_8510(),
                Optional.empty(), immutableTarget);
        if (decision != MovementRetryPolicy.Decision.ATTEMPT) {
            return decision == MovementRetryPolicy.Decision.KEEP_CURRENT_REQUEST;
        }

        MovementIntent intent = new MovementIntent(
                type, Optional.empty(), Optional.of(target), speed, completionRange);
        RouteResult result = (config.villagerAiIntegrationEnabled
                ? DefensiveVillagersApi.navigation() : Optional.<NavigationAdapter>empty())
                .map(adapter -> adapter.request(world, villager, intent))
                .orElse(RouteResult.NOT_HANDLED);
        boolean accepted = result == RouteResult.ACCEPTED || result == RouteResult.COMPLETED;
        if (config.vanillaFallbackEnabled && (result == RouteResult.NOT_HANDLED
                || result == RouteResult.FAILED || result == RouteResult.UNREACHABLE)) {
            accepted = villager.method_5942().method_6337(
                    target.method_10263() + 0.5D, target.method_10264(), target.method_10260() + 0.5D, speed);
        }
        settlement.recordPathRequest();
        recordRouteResult(requestKey, world.method_8510(), Optional.empty(), immutableTarget, accepted);
        if (!accepted) {
            logRouteFailure(world, settlement, villager, type, result, target);
        }
        return accepted;
    }

    /**
     * Combines the stored backoff and last request for this key. No backoff reads as tick 0, and
     * no previous request as -1.
     */
    private static MovementRetryPolicy.Decision movementDecision(RouteRequestKey key,
                                                                 long tick,
                                                                 Optional<UUID> targetEntityId,
                                                                 Optional<class_2338> targetPosition) {
        RouteRequestState previous = LAST_ROUTE_REQUESTS.get(key);
        boolean sameTarget = previous != null && previous.matches(targetEntityId, targetPosition);
        return MovementRetryPolicy.decide(tick, ROUTE_RETRY_AFTER_TICKS.getOrDefault(key, 0L),
                previous == null ? -1L : previous.requestedAtTick(), sameTarget, ROUTE_REFRESH_INTERVAL_TICKS);
    }

    /**
     * Every attempt overwrites the last request. Acceptance clears any backoff, and a failure
     * starts a new ROUTE_FAILURE_BACKOFF_TICKS wait.
     */
    private static void recordRouteResult(RouteRequestKey key,
                                          long tick,
                                          Optional<UUID> targetEntityId,
                                          Optional<class_2338> targetPosition,
                                          boolean accepted) {
        LAST_ROUTE_REQUESTS.put(key, new RouteRequestState(targetEntityId, targetPosition, tick));
        if (accepted) {
            ROUTE_RETRY_AFTER_TICKS.remove(key);
        } else {
            ROUTE_RETRY_AFTER_TICKS.put(key, tick + ROUTE_FAILURE_BACKOFF_TICKS);
        }
    }

    private static void clearRouteRequest(RouteRequestKey key) {
        LAST_ROUTE_REQUESTS.remove(key);
        ROUTE_RETRY_AFTER_TICKS.remove(key);
    }

    /**
     * Drops hostile players whose last recorded aggression has passed hostilePlayerCooldownTicks
     * according to DefenseEngagementPolicy.
     */
    private static void refreshHostilePlayers(class_3218 world,
                                              DefenseSettlement settlement,
                                              long tick) {
        settlement.hostilePlayers().entrySet().removeIf(entry ->
                DefenseEngagementPolicy.hostilePlayerExpired(
                        entry.getValue(), tick, config.hostilePlayerCooldownTicks));
    }

    /**
     * Decides whether the role can be equipped, reserving from the pool only what the villager
     * lacks. A melee-type villager already holding a tagged weapon reserves nothing.
     */
    private static boolean reserveRoleEquipment(class_1646 villager,
                                                DefenseRole role,
                                                EquipmentAvailability equipmentPool) {
        return switch (role) {
            case PROTECTOR, MELEE, RESERVE -> villager.method_6047().method_31573(ModTags.DEFENSIVE_WEAPONS)
                    || equipmentPool.reserveMeleeWeapon();
            // The first flag asks for a ranged weapon only if none is held. The second asks for
            // ammunition only when physical ammunition is on and the villager carries none.
            case RANGED -> equipmentPool.reserveRangedKit(
                    !villager.method_6047().method_31573(ModTags.RANGED_WEAPONS),
                    config.physicalRangedAmmunition
                            && !hasInventoryItem(villager, ModTags.RANGED_AMMUNITION));
            case SUPPORT -> hasInventoryItem(villager, ModTags.SUPPORT_SUPPLIES)
                    || equipmentPool.reserveSupportSupply();
            case CIVILIAN, REPAIR -> true;
        };
    }

    /**
     * Reasons are checked in a fixed order, so a wounded child reports "child". For example, with
     * retreatHealthThreshold 0.0 the low-health floor is still 0.05.
     */
    private static String roleRejectionReason(class_1646 villager,
                                              DefenseRole configuredRole,
                                              boolean equipmentAvailable) {
        if (villager.method_6109()) {
            return "child";
        }
        if (!villager.method_5805()) {
            return "not_alive";
        }
        if (healthRatio(villager) < Math.max(config.retreatHealthThreshold, 0.05)) {
            return "low_health";
        }
        // Equipment was available, so the CIVILIAN result came from the role policy itself.
        if (equipmentAvailable) {
            return "role_policy";
        }
        return switch (configuredRole) {
            case PROTECTOR, MELEE, RESERVE -> "missing_defensive_weapon";
            case RANGED -> "missing_ranged_kit";
            case SUPPORT -> "missing_support_supply";
            case CIVILIAN, REPAIR -> "equipment_policy";
        };
    }

    private static void logRoleRejection(DefenseSettlement settlement,
                                         class_1646 villager,
                                         String profession,
                                         DefenseRole configuredRole,
                                         String reason,
                                         long tick) {
        // Throttled per villager and reason, at most once per 100 ticks.
        RoleRejectionKey key = new RoleRejectionKey(villager.method_5667(), reason);
        if (tick - LAST_ROLE_REJECTION_TICKS.getOrDefault(key, DefenseSettlement.NEVER) < 100L) {
            return;
        }
        LAST_ROLE_REJECTION_TICKS.put(key, tick);
        DefensiveMod.LOGGER.debug(
                "[roles] Settlement {} rejected villager {}: profession={}, role={}, reason={}",
                settlement.id(), villager.method_5667(), profession, configuredRole, reason);
    }

    /**
     * Checks only what the villager carries now, without the pool. For RANGED, ammunition matters
     * only when physical ammunition is on.
     */
    private static boolean hasEquippedRoleEquipment(class_1646 villager,
                                                    DefenseRole role) {
        return switch (role) {
            case PROTECTOR, MELEE, RESERVE -> villager.method_6047().method_31573(ModTags.DEFENSIVE_WEAPONS);
            case RANGED -> villager.method_6047().method_31573(ModTags.RANGED_WEAPONS)
                    && (!config.physicalRangedAmmunition
                            || hasInventoryItem(villager, ModTags.RANGED_AMMUNITION));
            case SUPPORT -> hasInventoryItem(villager, ModTags.SUPPORT_SUPPLIES);
            case CIVILIAN, REPAIR -> true;
        };
    }

    private static boolean hasInventoryItem(class_1646 villager,
                                            class_6862<class_1792> tag) {
        for (int slot = 0; slot < villager.method_35199().method_5439(); slot++) {
            if (villager.method_35199().method_5438(slot).method_31573(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up stack counts per tag across all racks. A stack carrying several of these tags counts
     * toward each.
     */
    private static EquipmentAvailability equipmentAvailability(List<ArmoryRackBlockEntity> armories) {
        EquipmentAvailability equipment = new EquipmentAvailability();
        for (ArmoryRackBlockEntity armory : armories) {
            for (int slot = 0; slot < armory.method_5439(); slot++) {
                class_1799 stack = armory.method_5438(slot);
                if (stack.method_31573(ModTags.DEFENSIVE_WEAPONS)) {
                    equipment.addMeleeWeapons(stack.method_7947());
                }
                if (stack.method_31573(ModTags.RANGED_WEAPONS)) {
                    equipment.addRangedWeapons(stack.method_7947());
                }
                if (stack.method_31573(ModTags.RANGED_AMMUNITION)) {
                    equipment.addRangedAmmunition(stack.method_7947());
                }
                if (stack.method_31573(ModTags.SUPPORT_SUPPLIES)) {
                    equipment.addSupportSupplies(stack.method_7947());
                }
            }
        }
        return equipment;
    }

    /**
     * The six slots equipForRole can fill: main hand, the shield slot, and the four armour slots.
     */
    private static final List<class_1304> LOAN_EQUIPMENT_SLOTS = List.of(
            class_1304.field_6173, class_1304.field_6171, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6169, class_1304.field_6166);

    /** Returns every loan slot, starting with the slot the item was borrowed into. */
    private static List<class_1304> orderedLoanSlots(class_1304 preferred) {
        List<class_1304> result = new ArrayList<>(LOAN_EQUIPMENT_SLOTS.size());
        // A preferred slot outside the list is left out, and the result is just the six slots in
        // list order.
        if (LOAN_EQUIPMENT_SLOTS.contains(preferred)) {
            result.add(preferred);
        }
        for (class_1304 slot : LOAN_EQUIPMENT_SLOTS) {
            if (slot != preferred) {
                result.add(slot);
            }
        }
        return List.copyOf(result);
    }

    /**
     * At most one debug line per villager and intent every 40 ticks.
     */
    private static void logRouteFailure(class_3218 world,
                                        DefenseSettlement settlement,
                                        class_1646 villager,
                                        MovementIntentType type,
                                        RouteResult adapterResult,
                                        class_2338 destination) {
        RouteRequestKey key = new RouteRequestKey(villager.method_5667(), type);
        long tick = world.method_8510();
        if (tick - LAST_ROUTE_FAILURE_TICKS.getOrDefault(key, DefenseSettlement.NEVER) < 40L) {
            return;
        }
        LAST_ROUTE_FAILURE_TICKS.put(key, tick);
        DefensiveMod.LOGGER.debug(
                "[navigation] Settlement {} could not route villager {} for {} to {} (adapter={})",
                settlement.id(), villager.method_5667(), type, destination, adapterResult);
    }

    /**
     * Keeps only registered armory positions where a rack block entity is found, so stale entries
     * are skipped, in infrastructure order.
     */
    private static List<ArmoryRackBlockEntity> armories(class_3218 world, DefenseSettlement settlement) {
        List<ArmoryRackBlockEntity> result = new ArrayList<>();
        for (long packed : settlement.infrastructure(InfrastructureType.ARMORY)) {
            if (world.method_8321(class_2338.method_10092(packed)) instanceof ArmoryRackBlockEntity armory) {
                result.add(armory);
            }
        }
        return List.copyOf(result);
    }

    /**
     * Ignored and allied tags override everything. Villagers, golems and players are excluded
     * outright. Raid members qualify without the aggressor tag.
     */
    private static boolean isClassifiedAggressor(class_1309 entity) {
        if (!entity.method_5805() || entity.method_7325()
                || entity.method_5864().method_20210(ModTags.IGNORED_ENTITIES)
                || entity.method_5864().method_20210(ModTags.ALLIED_ENTITIES)
                || entity instanceof class_1646
                || entity instanceof class_1439
                || entity instanceof class_1657) {
            return false;
        }
        return entity instanceof class_3763 || entity.method_5864().method_20210(ModTags.AGGRESSORS);
    }

    /**
     * A hostile counts if it recently hurt a villager, currently targets a villager or golem,
     * or stands within the ambient radius of any villager.
     */
    private static boolean ambientThreatRelevant(class_1309 aggressor,
                                                 List<class_1646> villagers,
                                                 List<class_1439> golems,
                                                 boolean recentlyDamagedProtectedEntity) {
        // Only class_1308 mobs expose a current target. Others count as targeting nothing.
        class_1309 currentTarget = aggressor instanceof class_1308 mob
                ? mob.method_5968() : null;
        boolean targetingProtectedEntity = currentTarget != null && (
                villagers.stream().anyMatch(currentTarget::equals)
                        || golems.stream().anyMatch(currentTarget::equals));
        // A hostile that hurt or is targeting a protected entity is passed with zero distances, so
        // its position does not matter.
        if (recentlyDamagedProtectedEntity || targetingProtectedEntity) {
            return AmbientThreatPolicy.shouldActivate(recentlyDamagedProtectedEntity,
                    targetingProtectedEntity, 0.0D, 0.0D,
                    AMBIENT_THREAT_RADIUS, AMBIENT_THREAT_VERTICAL_LIMIT);
        }

        // Otherwise it must be near at least one villager. Horizontal distance is Euclidean in X
        // and Z and vertical distance is the absolute Y gap, for example dx 12 and dz 9 giving 15
        // horizontally.
        return villagers.stream().anyMatch(villager -> {
            double horizontalX = aggressor.method_23317() - villager.method_23317();
            double horizontalZ = aggressor.method_23321() - villager.method_23321();
            double horizontalDistance = Math.sqrt(horizontalX * horizontalX + horizontalZ * horizontalZ);
            double verticalDistance = Math.abs(aggressor.method_23318() - villager.method_23318());
            return AmbientThreatPolicy.shouldActivate(false, false,
                    horizontalDistance, verticalDistance,
                    AMBIENT_THREAT_RADIUS, AMBIENT_THREAT_VERTICAL_LIMIT);
        });
    }

    private static AggressorSnapshot snapshot(class_1309 entity,
                                              AggressorKind kind,
                                              double vulnerableDistance,
                                              boolean victimDamaged) {
        // The base weight is the tuned score for players, 3 for raiders, 4 for high-threat tagged
        // mobs and 1 otherwise. It is multiplied by 1.25 when the entity holds something in its
        // main hand.
        double weight = kind == AggressorKind.HOSTILE_PLAYER
                ? tuning.playerThreatScore()
                : kind == AggressorKind.RAID_PARTICIPANT
                        ? 3.0
                        : entity.method_5864().method_20210(ModTags.HIGH_THREAT_AGGRESSORS) ? 4.0 : 1.0;
        double dangerMultiplier = entity.method_6047().method_7960() ? 1.0 : 1.25;
        // The entity type's registry id is stored as text, and health is taken as a ratio of
        // maximum health.
        return new AggressorSnapshot(
                entity.method_5667(),
                class_7923.field_41177.method_10221(entity.method_5864()).toString(),
                kind,
                weight,
                healthRatio(entity),
                dangerMultiplier,
                vulnerableDistance,
                victimDamaged,
                true);
    }

    /**
     * Villagers in the scan box that pass method_5805 and stand where worldState.owns assigns the
     * position to this settlement, so each is counted by at most one owning record.
     */
    private static List<class_1646> nearbyVillagers(
            class_3218 world,
            DefensiveWorldState worldState,
            DefenseSettlement settlement) {
        return world.method_8390(
                class_1646.class,
                new class_238(settlement.anchor()).method_1009(config.settlementRadius, 24.0, config.settlementRadius),
                villager -> villager.method_5805() && worldState.owns(settlement, villager.method_24515()));
    }

    /**
     * Every call also binds the golems it finds to this settlement as home. That includes the
     * calls from recordAggression and sendLedgerSummary.
     */
    private static List<class_1439> nearbyGolems(class_3218 world,
                                                 DefensiveWorldState worldState,
                                                 DefenseSettlement settlement) {
        List<class_1439> golems = world.method_8390(
                class_1439.class,
                new class_238(settlement.anchor()).method_1009(config.golemSearchRadius, 24.0, config.golemSearchRadius),
                golem -> golem.method_5805() && worldState.owns(settlement, golem.method_24515()));
        golems.forEach(golem -> registerGolemHome(world, settlement, golem));
        return golems;
    }

    /**
     * Living members of the raid at the anchor come first, then any raider in the awareness box
     * passing method_16482. The result is capped at maximumEntitiesPerScan.
     */
    private static List<class_3763> activeRaidParticipants(class_3218 world,
                                                           DefenseSettlement settlement,
                                                           class_3765 directRaid) {
        Map<UUID, class_3763> participants = new LinkedHashMap<>();
        if (directRaid != null && directRaid.method_16504()) {
            directRaid.method_35213().stream()
                    .filter(class_1297::method_5805)
                    .forEach(raider -> participants.put(raider.method_5667(), raider));
        }
        // The awareness radius is at least 96. For example, settlementRadius 48 plus
        // pursuitBoundary 32 gives 80, raised to 96.
        double awarenessRadius = Math.max(96.0,
                config.settlementRadius + config.pursuitBoundary);
        world.method_8390(class_3763.class,
                        new class_238(settlement.anchor()).method_1009(awarenessRadius,
                                SETTLEMENT_VERTICAL_LINK_DISTANCE, awarenessRadius),
                        raider -> raider.method_5805() && raider.method_16482())
                .forEach(raider -> participants.putIfAbsent(raider.method_5667(), raider));
        return participants.values().stream().limit(config.maximumEntitiesPerScan).toList();
    }

    /**
     * Binds every living golem within golemSearchRadius of the anchor to this settlement,
     * replacing any previous home.
     */
    private static void adoptNearbyVillageGolems(class_3218 world, DefenseSettlement settlement) {
        world.method_8390(class_1439.class,
                new class_238(settlement.anchor()).method_1009(config.golemSearchRadius, 24.0, config.golemSearchRadius),
                class_1297::method_5805).forEach(golem -> registerGolemHome(world, settlement, golem));
    }

    private static void adoptGolemIfNearSettlement(class_3218 world, class_1439 golem) {
        DefensiveWorldState.get(world).nearest(golem.method_24515(), config.golemSearchRadius)
                .ifPresent(settlement -> registerGolemHome(world, settlement, golem));
    }

    /**
     * Overwrites any existing home. The last settlement to register a golem wins.
     */
    private static GolemHome registerGolemHome(class_3218 world,
                                               DefenseSettlement settlement,
                                               class_1439 golem) {
        GolemHome home = new GolemHome(world.method_27983().method_29177().toString(),
                settlement.id(), settlement.anchor().method_10062());
        GOLEM_HOMES.put(golem.method_5667(), home);
        return home;
    }

    private static double nearestVillagerDistance(class_1309 entity,
                                                  List<class_1646> villagers) {
        // Falls back to settlementRadius when there are no villagers to measure from.
        return villagers.stream().mapToDouble(entity::method_5739).min()
                .orElse(config.settlementRadius);
    }

    private static double healthRatio(class_1309 entity) {
        // A maximum health of zero or less gives 0.0 instead of a division by zero.
        return entity.method_6063() <= 0.0F ? 0.0 : entity.method_6032() / entity.method_6063();
    }

    private static long scanInterval(SettlementState state) {
        // Only NORMAL uses the slow interval. Every other state rescans at the active rate.
        return state == SettlementState.NORMAL
                ? config.normalScanIntervalTicks
                : config.activeScanIntervalTicks;
    }

    /**
     * Creates a settlement when none is near the infrastructure anchor, so placing infrastructure
     * can found a settlement.
     */
    public static void registerInfrastructure(class_3218 world, class_2338 pos, InfrastructureType type) {
        DefensiveWorldState state = DefensiveWorldState.get(world);
        DefenseSettlement settlement = state.getOrCreateNearby(SettlementLocator.anchorForInfrastructure(world, pos),
                config.settlementRadius, SETTLEMENT_VERTICAL_LINK_DISTANCE, world.method_8510());
        settlement.registerInfrastructure(type, pos);
        state.method_80();
    }

    public static void unregisterInfrastructure(class_3218 world, class_2338 pos, InfrastructureType type) {
        DefensiveWorldState state = DefensiveWorldState.get(world);
        // Looks only within 96 blocks. The world state is marked whether or not a settlement was
        // found.
        state.nearest(pos, 96.0).ifPresent(settlement -> settlement.unregisterInfrastructure(type, pos));
        state.method_80();
    }

    public static class_2561 infrastructureSummary(class_3218 world, class_2338 pos, InfrastructureType type) {
        return DefensiveWorldState.get(world).nearest(pos, 96.0)
                .map(settlement -> class_2561.method_43469(
                        "message.defensivemod.infrastructure_status",
                        type.name(),
                        settlement.stateMachine().state().name(),
                        settlement.id().toString().substring(0, 8)))
                .orElseGet(() -> class_2561.method_43471("message.defensivemod.no_settlement"));
    }

    /**
     * Reports the settlement within 128 blocks. A client that can receive the payload gets the
     * full snapshot; any other client gets two chat lines with fewer counts.
     */
    public static void sendLedgerSummary(class_3222 player) {
        class_3218 world = player.method_51469();
        Optional<DefenseSettlement> nearest = DefensiveWorldState.get(world)
                .nearest(player.method_24515(), 128.0);
        if (nearest.isEmpty()) {
            player.method_7353(class_2561.method_43471("message.defensivemod.no_settlement"), false);
            return;
        }
        DefenseSettlement settlement = nearest.get();
        if (ServerPlayNetworking.canSend(player, LedgerSnapshotPayload.ID)) {
            ServerPlayNetworking.send(player, new LedgerSnapshotPayload(
                    settlement.id(),
                    settlement.stateMachine().state().name(),
                    settlement.stateMachine().transitionReason(),
                    settlement.activeAggressors().size(),
                    settlement.hostilePlayers().size(),
                    settlement.assignments().size(),
                    settlement.infrastructure(InfrastructureType.GUARD_POST).size(),
                    settlement.infrastructure(InfrastructureType.SHELTER).size(),
                    settlement.infrastructure(InfrastructureType.ARMORY).size(),
                    (int) settlement.pendingRepairs().values().stream()
                            .filter(repair -> repair.status() != RepairStatus.COMPLETED
                                    && repair.status() != RepairStatus.ABORTED)
                            .count(),
                    nearbyGolems(world, DefensiveWorldState.get(world), settlement).size(),
                    settlement.scansPerformed(),
                    settlement.pathRequests()));
            return;
        }
        player.method_7353(class_2561.method_43469("message.defensivemod.ledger_header",
                settlement.stateMachine().state().name(),
                settlement.stateMachine().transitionReason()), false);
        player.method_7353(class_2561.method_43469("message.defensivemod.ledger_counts",
                settlement.activeAggressors().size(),
                settlement.assignments().size(),
                settlement.infrastructure(InfrastructureType.SHELTER).size(),
                settlement.infrastructure(InfrastructureType.ARMORY).size()), false);
    }

    /**
     * Entry point for distress reports from outside. Unlike onVillagerDamaged there is no
     * self-attack check, and the signal's own tick is used for deduplication.
     */
    public static void onLocalDistress(LocalDistressSignal signal) {
        class_1297 victimEntity = signal.world().method_14190(signal.victimId());
        class_1297 aggressorEntity = signal.world().method_14190(signal.aggressorId());
        if (!(victimEntity instanceof class_1646 victim)
                || !(aggressorEntity instanceof class_1309 aggressor)
                || aggressor.method_7325()) {
            return;
        }
        AggressorKind kind;
        if (aggressor instanceof class_3222) {
            kind = AggressorKind.HOSTILE_PLAYER;
        } else if (aggressor instanceof class_3763) {
            kind = AggressorKind.RAID_PARTICIPANT;
        } else if (isClassifiedAggressor(aggressor)) {
            kind = AggressorKind.HOSTILE_MOB;
        } else {
            return;
        }
        recordAggression(signal.world(), victim, aggressor, kind, signal.tick());
    }

    public static void onBlockChanged(class_3218 world,
                                      class_2338 pos,
                                      class_2680 oldState,
                                      class_2680 newState) {
        // Repairs are tracked only for a change to a different block whose old state carries the
        // repairable tag.
        if (!config.repairEnabled || oldState.method_26204() == newState.method_26204()
                || !oldState.method_26164(ModTags.REPAIRABLE_BLOCKS)) {
            return;
        }
        BlockChangeKey key = new BlockChangeKey(
                world.method_27983().method_29177().toString(), pos.method_10063());
        // A change stamped by the player break hook in this same tick is a player break and is not
        // queued.
        if (RECENT_PLAYER_BLOCK_CHANGES.getOrDefault(key, Long.MIN_VALUE) == world.method_8510()) {
            return;
        }
        // The repair cost is the old block's item. Blocks whose item is class_1802.field_8162
        // cannot be paid for and are skipped.
        class_1792 resource = oldState.method_26204().method_8389();
        if (resource == class_1802.field_8162) {
            return;
        }
        DefensiveWorldState worldState = DefensiveWorldState.get(world);
        // Only settlements within twice settlementRadius, and only in states other than NORMAL and
        // RECOVERY, record changes.
        worldState.nearest(pos, config.settlementRadius * 2.0).ifPresent(settlement -> {
            SettlementState state = settlement.stateMachine().state();
            if (state == SettlementState.NORMAL || state == SettlementState.RECOVERY) {
                return;
            }
            // A position with an open repair is not queued twice. The first recorded original and
            // replacement are kept.
            boolean alreadyRecorded = settlement.pendingRepairs().values().stream().anyMatch(repair ->
                    repair.position().equals(pos) && repair.status() != RepairStatus.COMPLETED
                            && repair.status() != RepairStatus.ABORTED);
            if (!alreadyRecorded) {
                PendingBlockRepair repair = new PendingBlockRepair(
                        UUID.randomUUID(), pos,
                        class_2512.method_10686(oldState),
                        class_2512.method_10686(newState),
                        class_7923.field_41178.method_10221(resource).toString(),
                        RepairStatus.QUEUED);
                settlement.pendingRepairs().put(repair.repairId(), repair);
                worldState.method_80();
            }
        });
    }

    /**
     * Swaps in the freshly loaded config, then has each world's state reconfigure with the new
     * tuning at that world's current tick.
     */
    public static void reloadConfiguration(MinecraftServer server) {
        applyConfig(DefensiveConfig.load());
        for (class_3218 world : server.method_3738()) {
            DefensiveWorldState.get(world).reconfigure(tuning, world.method_8510());
        }
    }

    /**
     * Updates all four config-derived fields together so the evaluator and role policy match the
     * config.
     */
    private static void applyConfig(DefensiveConfig loadedConfig) {
        config = loadedConfig;
        tuning = loadedConfig.tuning();
        threatEvaluator = new ThreatEvaluator(tuning);
        rolePolicy = loadedConfig.rolePolicy();
    }

    /**
     * Keys and cached values for the static maps above. Records give them value equality, so equal
     * components find the same map entry.
     */
    private record AttackKey(UUID victimId, UUID aggressorId) {}
    private record BlockChangeKey(String dimensionId, long position) {}
    private record GolemAssignment(String dimensionId, UUID settlementId, UUID targetId,
                                   class_2338 anchor, boolean targetSetByDefense) {}
    private record GolemHome(String dimensionId, UUID settlementId, class_2338 anchor) {}
    private record GolemRouteCheck(UUID targetId, class_2338 targetPosition,
                                   long checkedAtTick, boolean reachable) {}
    private record RouteRequestKey(UUID villagerId, MovementIntentType type) {}
    private record RoleRejectionKey(UUID villagerId, String reason) {}

    private record RouteRequestState(Optional<UUID> targetEntityId, Optional<class_2338> targetPosition,
                                     long requestedAtTick) {
        /**
         * Nulls become empty and positions are stored through method_10062, keeping matches()
         * comparisons consistent.
         */
        private RouteRequestState {
            targetEntityId = targetEntityId == null ? Optional.empty() : targetEntityId;
            targetPosition = targetPosition == null ? Optional.empty() : targetPosition.map(class_2338::method_10062);
        }

        /**
         * A repeat request counts as the same target only when both the entity id and the position
         * match, including both being empty.
         */
        private boolean matches(Optional<UUID> entityId, Optional<class_2338> position) {
            return targetEntityId.equals(entityId) && targetPosition.equals(position);
        }
    }

    private ServerDefenseCoordinator() {
    }
}
