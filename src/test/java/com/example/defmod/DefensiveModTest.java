/*
 * Drives the mod end to end: the mod is initialised once, and its API gets a lifecycle listener, a
 * navigation adapter and an identity adapter whose answers the tests steer through static fields.
 * Each test builds a fresh server and world, spawns villagers, mobs, players and blocks through
 * small helpers, then advances the world tick by tick and asserts on settlement state, rack stock,
 * positions, events and messages. The shared static lists and adapter answers are reset before
 * every test, so no test depends on another's leftovers. Tests that need several settlements space
 * villagers 1000 blocks apart and look each one up by x.
 */
package com.example.defmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.defmod.animation.DefenseAnimation;
import com.example.defmod.animation.ServerAnimationCoordinator;
import com.example.defmod.api.DefenseLifecycleEvent;
import com.example.defmod.api.DefensiveVillagersApi;
import com.example.defmod.api.IdentityAdapter;
import com.example.defmod.api.LocalDistressSignal;
import com.example.defmod.api.MovementIntent;
import com.example.defmod.api.MovementIntentType;
import com.example.defmod.api.RouteResult;
import com.example.defmod.block.entity.ArmoryRackBlockEntity;
import com.example.defmod.client.DefensiveModClient;
import com.example.defmod.content.InfrastructureType;
import com.example.defmod.network.DefenseAnimationPayload;
import com.example.defmod.network.LedgerSnapshotPayload;
import com.example.defmod.registry.ModBlocks;
import com.example.defmod.role.DefenseRole;
import com.example.defmod.server.DefenseSettlement;
import com.example.defmod.server.DefensiveWorldState;
import com.example.defmod.server.ServerDefenseCoordinator;
import com.example.defmod.settlement.SettlementState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test runs through the mod's start and the stand-in's events, ticks and commands. */
class DefensiveModTest {
    /**
     * Every lifecycle event the mod publishes, in order; tests compare its state, reason,
     * hostile-player and settlement-id sequences.
     */
    static final List<DefenseLifecycleEvent> EVENTS = new ArrayList<>();
    /**
     * Intents handed to the navigation adapter, recorded before it answers, so the list fills even
     * when it returns NOT_HANDLED.
     */
    static final List<MovementIntent> INTENTS = new ArrayList<>();
    /** Test-controlled adapter answers; null leaves the job to the mod's own fallbacks. */
    static RouteResult route;
    /**
     * Owned home the identity adapter reports for every villager, whatever its id; a null gives an
     * empty Optional.
     */
    static class_2338 home;
    /**
     * Rebuilt before each test, so nothing placed in one world leaks into the next.
     */
    MinecraftServer server;
    class_3218 world;

    /**
     * Runs once for the class; the registrations stay for all tests, so the adapters read the
     * static fields at call time instead of capturing values.
     */
    @BeforeAll
    static void start() {
        new DefensiveMod().onInitialize();
        DefensiveVillagersApi.registerLifecycleListener(EVENTS::add);
        DefensiveVillagersApi.registerNavigationAdapter((world, villager, intent) -> {
            INTENTS.add(intent);
            return route == null ? RouteResult.NOT_HANDLED : route;
        });
        DefensiveVillagersApi.registerIdentityAdapter(new IdentityAdapter() {
            public Optional<class_2338> ownedHomeFor(class_3218 world, UUID villager) {
                return Optional.ofNullable(home);
            }

            // Guardian and trusted-adult lookups always come back empty in these tests.
            public Optional<UUID> guardianFor(class_3218 world, UUID child) {
                return Optional.empty();
            }

            public List<UUID> trustedAdultsFor(class_3218 world, UUID child) {
                return List.of();
            }
        });
    }

    /**
     * Clearing is needed because the listener and adapter registered in start keep appending
     * across tests.
     */
    @BeforeEach
    void world() {
        server = new MinecraftServer();
        world = new class_3218(server, class_1937.field_25179);
        EVENTS.clear();
        INTENTS.clear();
        route = null;
        home = null;
    }

    <T extends class_1297> T spawn(class_1299<T> type, double x, double z) {
        T entity = type.method_5883(world);
        entity.method_5814(x, 64, z);
        world.method_8649(entity);
        return entity;
    }

    /**
     * The profession id is prefixed with minecraft:, so callers pass bare names such as
     * weaponsmith or none.
     */
    class_1646 villager(String profession, double x, double z) {
        class_1646 villager = spawn(class_1299.field_6077, x, z);
        villager.method_7195(villager.method_7231().method_16921(
                class_7923.field_41195.method_63535(class_2960.method_60654("minecraft:" + profession))));
        return villager;
    }

    /**
     * Registers the player with the server's player list for commands and hurt(), without adding
     * it to the world's entities.
     */
    class_3222 player(double x, double z) {
        class_3222 player = new class_3222(server, world, "p");
        player.method_5814(x, 64, z);
        server.method_3760().addPlayer(player);
        return player;
    }

    static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654("minecraft:" + id)), count);
    }

    /** Placing as the host does: the state is set, then the block is told it was placed. */
    class_2338 place(int x, int z, class_2248 block) {
        class_2338 pos = new class_2338(x, 64, z);
        world.method_8652(pos, block.method_9564(), 3);
        // This second call is what makes guard posts, racks and shelter markers join the nearby
        // settlement, as the infrastructure test checks.
        block.method_9567(world, pos, block.method_9564(), null, new class_1799(block.method_8389()));
        return pos;
    }

    /**
     * Stock goes in through the rack's insert right after placement, so it is present before any
     * villager ticks.
     */
    ArmoryRackBlockEntity rack(int x, int z, class_1799... stacks) {
        ArmoryRackBlockEntity rack = (ArmoryRackBlockEntity) world.method_8321(place(x, z, ModBlocks.ARMORY_RACK));
        for (class_1799 stack : stacks) {
            rack.insert(stack);
        }
        return rack;
    }

    /**
     * Totals the counts of every slot whose item matches id, so stock split across slots is still
     * counted in full.
     */
    int count(ArmoryRackBlockEntity rack, String id) {
        int count = 0;
        for (int slot = 0; slot < rack.method_5439(); slot++) {
            count += rack.method_5438(slot).method_31574(stack(id, 1).method_7909()) ? rack.method_5438(slot).method_7947() : 0;
        }
        return count;
    }

    /**
     * Deals 1 damage with a player source when the attacker is a player and a mob source
     * otherwise; only the player case yields the hostile_player reason in the events test.
     */
    void hurt(class_1309 victim, class_1309 attacker) {
        victim.method_64397(world, attacker instanceof class_1657 player ? world.method_48963().method_48802(player)
                : world.method_48963().method_48812(attacker), 1.0F);
    }

    /**
     * Advances the world one tick per iteration; tests count ticks to bound how long the mod gets
     * to act.
     */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.method_18765(() -> true);
        }
    }

    /**
     * Finds the settlement nearest (x, 64, 0) within 64 blocks and fails the test if there is
     * none; callers pass the x of the village they built.
     */
    DefenseSettlement settlement(double x) {
        return DefensiveWorldState.get(world).nearest(new class_2338((int) x, 64, 0), 64).orElseThrow();
    }

    /**
     * State of the settlement at the origin, around which every single-village test is built.
     */
    SettlementState state() {
        return settlement(0).stateMachine().state();
    }

    /**
     * Square root of method_5707 taken against the block position's method_46558 value, so tests
     * compare real distances before and after ticking.
     */
    static double distance(class_1297 entity, class_2338 pos) {
        return Math.sqrt(entity.method_5707(pos.method_46558()));
    }

    /**
     * Text of every message sent to the player, in the order received.
     */
    List<String> said(class_1657 player) {
        return player.messages.stream().map(class_2561::method_10851).toList();
    }

    /**
     * The anchor already equals the villager's block right after spawning, with no tick. The golem
     * is then moved to x 60 the same way spawn places entities; a zombie hit must reach
     * LOCAL_SKIRMISH, create no second settlement, and bring the golem back within 20 ticks.
     */
    @Test
    void villagerFoundsSettlementAndHomedGolemWalksBackInSkirmish() {
        class_1646 villager = villager("none", 0, 0);
        class_1439 golem = spawn(class_1299.field_6147, 4, 0);
        assertEquals(new class_2338(0, 64, 0), settlement(0).anchor());
        golem.method_5814(60, 64, 0);
        hurt(villager, spawn(class_1299.field_6051, 3, 0));
        tick(20);
        assertEquals(SettlementState.LOCAL_SKIRMISH, state());
        assertEquals(1, DefensiveWorldState.get(world).settlements().size());
        assertTrue(golem.method_23317() < 56, "golem goes home");
    }

    /**
     * No tick runs here: each hurt publishes its event at once. With no defenders or golems the
     * defence score is zero, so any FULL_DEFENCE level counts as outweighed and becomes
     * WITHDRAWAL, which the second and third villages are expected to reach; only the player event
     * carries hostilePlayer.
     */
    @Test
    void hurtByHostileRaiderOrPlayerEscalatesAndTellsListeners() {
        hurt(villager("none", 0, 0), spawn(class_1299.field_6051, 3, 0));
        hurt(villager("none", 1000, 0), spawn(class_1299.field_6105, 1003, 0));
        class_3222 player = player(2003, 0);
        hurt(villager("none", 2000, 0), player);
        assertEquals(List.of(SettlementState.LOCAL_SKIRMISH, SettlementState.WITHDRAWAL, SettlementState.WITHDRAWAL),
                EVENTS.stream().map(DefenseLifecycleEvent::state).toList());
        assertEquals(List.of("villager_attacked", "villager_attacked", "hostile_player"),
                EVENTS.stream().map(DefenseLifecycleEvent::reason).toList());
        assertEquals(List.of(Optional.empty(), Optional.empty(), Optional.of(player.method_5667())),
                EVENTS.stream().map(DefenseLifecycleEvent::hostilePlayer).toList());
        assertEquals(List.of(settlement(0).id(), settlement(1000).id(), settlement(2000).id()),
                EVENTS.stream().map(DefenseLifecycleEvent::settlementId).toList());
    }

    /**
     * Handles to the three actors meleeVillage builds, so tests can inspect each after ticking.
     */
    record Melee(class_1646 smith, ArmoryRackBlockEntity rack, class_1642 zombie) {
    }

    /** A weaponsmith by an armory with a sword, and a zombie that hurt it. */
    Melee meleeVillage() {
        Melee melee = new Melee(villager("weaponsmith", 0, 0), rack(0, 2, stack("iron_sword", 1)),
                spawn(class_1299.field_6051, 3, 0));
        hurt(melee.smith(), melee.zombie());
        return melee;
    }

    /**
     * After 40 ticks the smith must hold the MELEE role, carry the rack's sword tagged with the
     * open loan's reservation id, and have struck the zombie.
     */
    @Test
    void meleeDefenderBorrowsRackWeaponAndStrikes() {
        Melee melee = meleeVillage();
        tick(40);
        assertEquals(DefenseRole.MELEE, settlement(0).assignments().get(melee.smith().method_5667()));
        assertTrue(ArmoryRackBlockEntity.hasLoanId(melee.smith().method_6047(),
                melee.rack().activeLoans().get(0).reservationId()));
        assertTrue(melee.zombie().method_6032() < 20.0F, "zombie struck");
    }

    /**
     * Removing the zombie leaves a zero threat, which sends the active state to RECOVERY; by then
     * the sword is back in the rack with no open loans, and 100 more ticks end recovery with the
     * recovery_complete reason as the last event.
     */
    @Test
    void recoveryReturnsLentWeaponAndEndsInNormal() {
        Melee melee = meleeVillage();
        tick(5);
        melee.zombie().method_31472();
        tick(10);
        assertEquals(SettlementState.RECOVERY, state());
        assertTrue(melee.smith().method_6047().method_7960());
        assertEquals(1, count(melee.rack(), "iron_sword"));
        assertTrue(melee.rack().activeLoans().isEmpty());
        tick(100);
        assertEquals(SettlementState.NORMAL, state());
        assertEquals("recovery_complete", EVENTS.get(EVENTS.size() - 1).reason());
    }

    /**
     * A hurt child brings the fletcher into action: within 30 ticks it must take arrows from the
     * rack's 8 and hit the zombie.
     */
    @Test
    void rangedDefenderFiresRackArrowsAtHostile() {
        villager("fletcher", 0, 0);
        ArmoryRackBlockEntity rack = rack(0, -2, stack("bow", 1), stack("arrow", 8));
        class_1646 child = villager("none", 6, 3);
        child.method_7217(true);
        class_1642 zombie = spawn(class_1299.field_6051, 8, 0);
        hurt(child, zombie);
        tick(30);
        assertTrue(count(rack, "arrow") < 8, "arrows taken from the rack");
        assertTrue(zombie.method_6032() < 20.0F, "zombie hit by an arrow");
    }

    /**
     * One tick suffices for the cleric to lift the smith from 10 to 13 using one of the two
     * breads, so a single heal here is worth exactly 3.
     */
    @Test
    void supportHealsWoundedFrontLineDefenderWithRackSupply() {
        villager("cleric", 0, 0);
        class_1646 smith = villager("weaponsmith", 1, 0);
        smith.method_5673(class_1304.field_6173, stack("iron_sword", 1));
        smith.method_6033(10.0F);
        ArmoryRackBlockEntity rack = rack(0, -2, stack("bread", 2));
        hurt(smith, spawn(class_1299.field_6051, 3, 0));
        tick(1);
        assertEquals(13.0F, smith.method_6032());
        assertEquals(1, count(rack, "bread"));
    }

    /**
     * The test expects FULL_DEFENCE, where the undefended village in the events test went to
     * WITHDRAWAL; the golem adds golemDefenceScore to defence. Farmer, child and librarian must
     * each close at least 2 blocks on the shelter within 15 ticks.
     */
    @Test
    void fullDefenceSendsChildWithGuardianAndOtherAdultsToShelter() {
        class_2338 shelter = place(-12, 0, ModBlocks.SHELTER_MARKER);
        class_1646 farmer = villager("farmer", 2, 0);
        class_1646 child = villager("none", 3, 2);
        child.method_7217(true);
        class_1646 librarian = villager("librarian", 1, -3);
        spawn(class_1299.field_6147, 0, 12);
        hurt(farmer, player(4, 0));
        double[] before = {distance(farmer, shelter), distance(child, shelter), distance(librarian, shelter)};
        tick(15);
        assertEquals(SettlementState.FULL_DEFENCE, state());
        assertTrue(distance(farmer, shelter) < before[0] - 2, "guardian escorts");
        assertTrue(distance(child, shelter) < before[1] - 2, "child follows");
        assertTrue(distance(librarian, shelter) < before[2] - 2, "adult shelters");
    }

    /**
     * Two hostile players are expected to outweigh withdrawalRatio × defence despite the golem and
     * the armed smith; within 10 ticks the farmer must gain a block or more on the shelter and the
     * smith on the golem.
     */
    @Test
    void withdrawalSendsCiviliansToShelterAndDefendersToGolem() {
        class_2338 shelter = place(-12, 0, ModBlocks.SHELTER_MARKER);
        class_1646 farmer = villager("farmer", 0, 0);
        class_1646 smith = villager("weaponsmith", 2, 0);
        smith.method_5673(class_1304.field_6173, stack("iron_sword", 1));
        class_1439 golem = spawn(class_1299.field_6147, 10, 8);
        hurt(farmer, player(1, 2));
        hurt(farmer, player(3, -2));
        double shelterBefore = distance(farmer, shelter);
        double golemBefore = smith.method_5739(golem);
        tick(10);
        assertEquals(SettlementState.WITHDRAWAL, state());
        assertTrue(distance(farmer, shelter) < shelterBefore - 1, "civilian to shelter");
        assertTrue(smith.method_5739(golem) < golemBefore - 1, "defender to golem");
    }

    /**
     * The far attacker at x 44 escalates the settlement, yet the golem leaves it untargeted as
     * outside its pursuit limits; a zombie hit from x 3 then becomes the golem's target within one
     * tick.
     */
    @Test
    void golemTakesOnlyTargetsInsidePursuitLimits() {
        class_1646 villager = villager("none", 0, 0);
        class_1439 golem = spawn(class_1299.field_6147, 2, 2);
        class_1604 far = spawn(class_1299.field_6105, 44, 0);
        far.method_5980(villager);
        hurt(villager, far);
        tick(1);
        assertEquals(SettlementState.LOCAL_SKIRMISH, state());
        assertNull(golem.method_5968());
        class_1642 near = spawn(class_1299.field_6051, 3, 0);
        hurt(villager, near);
        tick(1);
        assertSame(near, golem.method_5968());
    }

    /**
     * The wall is reported broken while the fight is on; once the zombie is gone and recovery
     * runs, the toolsmith must restore the same block within 60 ticks, using one of the rack's two
     * cobblestone.
     */
    @Test
    void blockBrokenInFightIsRepairedInRecoveryFromRackResource() {
        class_1646 toolsmith = villager("toolsmith", 0, 0);
        ArmoryRackBlockEntity rack = rack(0, 2, stack("cobblestone", 2));
        class_2338 wall = new class_2338(5, 64, 0);
        world.method_8652(wall, class_2246.field_10445.method_9564(), 3);
        class_1642 zombie = spawn(class_1299.field_6051, 2, 0);
        hurt(toolsmith, zombie);
        class_2680 broken = class_2246.field_10124.method_9564();
        world.method_8652(wall, broken, 3);
        // What ServerWorldMixin does in the host on every block change.
        ServerDefenseCoordinator.onBlockChanged(world, wall, class_2246.field_10445.method_9564(), broken);
        tick(3);
        zombie.method_31472();
        tick(60);
        assertSame(class_2246.field_10445, world.method_8320(wall).method_26204());
        assertEquals(1, count(rack, "cobblestone"));
    }

    /**
     * With no threat the settlement stays NORMAL, yet within 20 ticks the armorer must end within
     * 6 blocks of the post 10 blocks away, while the farmer's method_23321 keeps its spawn value
     * 2.0.
     */
    @Test
    void armorerPatrolsToGuardPostAtDawn() {
        class_2338 post = place(10, 0, ModBlocks.GUARD_POST);
        class_1646 armorer = villager("armorer", 0, 0);
        class_1646 farmer = villager("farmer", 0, 2);
        tick(20);
        assertEquals(SettlementState.NORMAL, state());
        assertTrue(distance(armorer, post) < 6, "armorer walks to the post");
        assertEquals(2.0, farmer.method_23321());
    }

    /**
     * Each placed block registers under its type as the value of its method_10063. Using the post
     * with an empty hand reports the settlement state in chat, using the rack with a sword moves
     * the sword into it, and breaking the post unregisters it.
     */
    @Test
    void infrastructureBlocksRegisterAnswerUseAndUnregister() {
        villager("none", 0, 0);
        class_2338 post = place(3, 0, ModBlocks.GUARD_POST);
        class_2338 rackPos = place(0, 3, ModBlocks.ARMORY_RACK);
        assertEquals(List.of(post.method_10063()), List.copyOf(settlement(0).infrastructure(InfrastructureType.GUARD_POST)));
        assertEquals(List.of(rackPos.method_10063()), List.copyOf(settlement(0).infrastructure(InfrastructureType.ARMORY)));
        class_3222 player = player(1, 1);
        player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808, new class_3965(post));
        assertTrue(said(player).get(0).startsWith("GUARD_POST: settlement is NORMAL"), said(player).get(0));
        class_1799 sword = stack("iron_sword", 1);
        player.field_13974.method_14262(player, world, sword, class_1268.field_5808, new class_3965(rackPos));
        assertTrue(sword.method_7960());
        assertEquals(1, count((ArmoryRackBlockEntity) world.method_8321(rackPos), "iron_sword"));
        player.field_13974.method_14266(post);
        assertTrue(settlement(0).infrastructure(InfrastructureType.GUARD_POST).isEmpty());
    }

    /**
     * A player without the ledger channel gets two chat lines, with the placed marker counted as
     * one shelter. After the client starts and a player announces the payload channel, nothing
     * reaches that player's chat and the client shows three lines, the third listing hostile
     * players and guard posts.
     */
    @Test
    void ledgerCommandSendsPayloadToModdedClientAndChatOtherwise() {
        villager("none", 0, 0);
        place(-5, 0, ModBlocks.SHELTER_MARKER);
        class_3222 plain = player(1, 0);
        server.method_3734().method_44252(plain.method_5671(), "/defensivemod ledger");
        assertEquals(List.of("Settlement ledger: NORMAL (initial)", "Aggressors 0, defenders 0, shelters 1, armories 0"),
                said(plain));
        new DefensiveModClient().onInitializeClient();
        class_310.method_1551().field_1724 = new class_746(new class_638());
        class_3222 modded = player(2, 0);
        modded.clientChannels.add(LedgerSnapshotPayload.ID.comp_2242());
        server.method_3734().method_44252(modded.method_5671(), "/defensivemod ledger");
        assertTrue(modded.messages.isEmpty());
        assertEquals(3, said(class_310.method_1551().field_1724).size());
        assertTrue(said(class_310.method_1551().field_1724).get(2).startsWith("Hostile players 0, guard posts 0"));
    }

    /**
     * The client keeps start tick 100 for an ALERT update at end − 1, restarts the same animation
     * at end with end as its start tick, and switches to RALLY on the next tick.
     */
    @Test
    void animationReachesWatchingClientOnChangeAndOnRestartAfterItsDuration() {
        new DefensiveModClient().onInitializeClient();
        class_1646 villager = villager("none", 0, 0);
        class_3222 watcher = player(3, 0);
        // Unlike the player helper, the watcher is also added to the world so that it is watching
        // the villager.
        world.method_8649(watcher);
        watcher.clientChannels.add(DefenseAnimationPayload.ID.comp_2242());
        long end = 100 + DefenseAnimation.ALERT.durationTicks();
        ServerAnimationCoordinator.update(villager, DefenseAnimation.ALERT, 100, null);
        ServerAnimationCoordinator.update(villager, DefenseAnimation.ALERT, end - 1, null);
        assertEquals(100, DefensiveModClient.animationOf(villager.method_5628()).startTick());
        ServerAnimationCoordinator.update(villager, DefenseAnimation.ALERT, end, null);
        assertEquals(end, DefensiveModClient.animationOf(villager.method_5628()).startTick());
        ServerAnimationCoordinator.update(villager, DefenseAnimation.RALLY, end + 1, null);
        assertEquals(DefenseAnimation.RALLY, DefensiveModClient.animationOf(villager.method_5628()).animation());
    }

    /**
     * Reload is refused until permissionLevel is raised to 2; afterwards a zombie hit, checked
     * without ticking, reaches only LOCAL_ALERT under the raised thresholds. The finally block
     * deletes the file and reloads so later tests run with the default tuning.
     */
    @Test
    void reloadCommandIsForOperatorsAndRetunesSettlements() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("defensivemod.json");
        class_1646 villager = villager("none", 0, 0);
        class_3222 player = player(40, 40);
        try {
            Files.writeString(file, "{\"skirmishThreshold\": 100.0, \"fullDefenceThreshold\": 200.0}");
            server.method_3734().method_44252(player.method_5671(), "/defensivemod reload");
            assertNotEquals("Defensive villagers configuration reloaded", said(player).get(0));
            player.permissionLevel = 2;
            server.method_3734().method_44252(player.method_5671(), "/defensivemod reload");
            assertEquals("Defensive villagers configuration reloaded", said(player).get(1));
            hurt(villager, spawn(class_1299.field_6051, 3, 0));
            assertEquals(SettlementState.LOCAL_ALERT, state());
        } finally {
            Files.delete(file);
            ServerDefenseCoordinator.reloadConfiguration(server);
        }
    }

    /**
     * A distress report naming the player must reach WITHDRAWAL within 5 ticks; the adapter,
     * answering ACCEPTED, gets exactly one WITHDRAW intent aimed at the home the identity adapter
     * reports, and the farmer's method_23317 stays 0.0 because an accepted route leaves movement
     * to the adapter.
     */
    @Test
    void adaptersRouteAndHouseVillagersAndDistressReportEscalates() {
        class_1646 farmer = villager("farmer", 0, 0);
        class_3222 player = player(2, 0);
        home = new class_2338(-10, 64, 0);
        route = RouteResult.ACCEPTED;
        DefensiveVillagersApi.reportLocalDistress(new LocalDistressSignal(world, farmer.method_5667(), player.method_5667(), 0));
        tick(5);
        assertEquals(SettlementState.WITHDRAWAL, state());
        assertEquals(List.of(MovementIntentType.WITHDRAW), INTENTS.stream().map(MovementIntent::type).toList());
        assertEquals(Optional.of(home), INTENTS.get(0).targetPosition());
        assertEquals(0.0, farmer.method_23317(), "the adapter, not vanilla navigation, moves it");
    }

    /**
     * An active raid is a hard escalation, so one tick lifts the settlement to at least
     * LOCAL_SKIRMISH with raid as the reason, which outranks every other cause; the golem must
     * also target the raider at x 30.
     */
    @Test
    void raidParticipantsEscalateAndDrawGolem() {
        villager("none", 0, 0);
        class_1439 golem = spawn(class_1299.field_6147, 3, 3);
        class_3765 raid = new class_3765(world, new class_2338(0, 64, 0));
        class_1604 pillager = spawn(class_1299.field_6105, 30, 0);
        raid.addRaider(pillager);
        world.addRaid(raid);
        tick(1);
        assertEquals(SettlementState.LOCAL_SKIRMISH, state());
        assertEquals("raid", settlement(0).stateMachine().transitionReason());
        assertSame(pillager, golem.method_5968());
    }
}
