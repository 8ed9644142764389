/*
 * DefensiveWorldState.get attaches the mod's state to a world built over a saved map.
 * getOrCreateNearby gives the settlement that covers a position or creates one there, and
 * consolidateNearby merges settlements that lie close together. The second test writes the state
 * with method_17983().save() and reads it into a new world over that map.
 */
package com.example.defmod.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.defmod.content.InfrastructureType;
import com.example.defmod.repair.PendingBlockRepair;
import com.example.defmod.repair.RepairStatus;
import com.example.defmod.settlement.SettlementState;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class DefensiveWorldStateTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final class_2338 ARMORY = new class_2338(6, 64, -5);

    /**
     * Each call makes a new world over the given saved map, so passing a saved map is how state is
     * read back.
     */
    private static class_3218 world(Map<String, class_2487> saved) {
        return new class_3218(new MinecraftServer(), class_1937.field_25179, saved);
    }

    /**
     * The second argument is y; z is always 0.
     */
    private static DefenseSettlement at(DefensiveWorldState state, int x, int y) {
        return state.getOrCreateNearby(new class_2338(x, y, 0), 48, 32, 0);
    }

    private static PendingBlockRepair repair() {
        class_2487 original = new class_2487();
        original.method_10582("Name", "minecraft:stone");
        return new PendingBlockRepair(UUID.randomUUID(), ARMORY.method_10062(), original, new class_2487(),
                "minecraft:stone", RepairStatus.QUEUED);
    }

    @Test
    void settlementsAreFoundNearestFirstAndMergedIntoTheOlder() {
        DefensiveWorldState state = DefensiveWorldState.get(world(Map.of()));
        DefenseSettlement home = at(state, 0, 64);
        // (40, 90, 0) is 40 across and 26 up from home, so it joins home. (0, 100, 0) is 36 up and
        // gets its own settlement.
        assertSame(home, at(state, 40, 90));
        DefenseSettlement above = at(state, 0, 100);
        DefenseSettlement east = at(state, 60, 64);
        // (35, 64, 0) is 35 from home but 25 from east, so the nearer settlement, east, owns it.
        assertSame(east, at(state, 35, 64));
        assertTrue(state.owns(east, new class_2338(35, 64, 0)));
        assertFalse(state.owns(home, new class_2338(35, 64, 0)));
        // Home at 200 and east at 140 are both beyond 96, so nothing is found.
        assertEquals(Optional.empty(), state.nearest(new class_2338(200, 64, 0), 96));

        PendingBlockRepair repair = repair();
        above.pendingRepairs().put(repair.repairId(), repair);
        above.registerInfrastructure(InfrastructureType.SHELTER, ARMORY);
        home.hostilePlayers().put(PLAYER, 3L);
        above.hostilePlayers().put(PLAYER, 7L);
        // With 40 allowed vertically, the settlement 36 above merges into home, which is the one
        // merge. East, 60 away, stays separate.
        assertEquals(1, state.consolidateNearby(48, 40, 20));
        assertEquals(List.of(home, east), state.settlements());
        assertEquals(List.of(ARMORY.method_10063()), List.copyOf(home.infrastructure(InfrastructureType.SHELTER)));
        // Home takes the merged shelter and repair, and its entry of 3 for PLAYER becomes the
        // merged settlement's 7.
        assertEquals(List.of(Map.of(PLAYER, 7L), Map.of(repair.repairId(), repair)),
                List.of(home.hostilePlayers(), home.pendingRepairs()));
    }

    @Test
    void settlementsAreWrittenAndReadBack() {
        class_3218 world = world(Map.of());
        DefenseSettlement settlement = at(DefensiveWorldState.get(world), 5, 64);
        settlement.stateMachine().restore(SettlementState.FULL_DEFENCE, 40, "raid");
        settlement.registerInfrastructure(InfrastructureType.ARMORY, ARMORY);
        PendingBlockRepair repair = repair().withStatus(RepairStatus.RESOURCES_RESERVED);
        settlement.pendingRepairs().put(repair.repairId(), repair);
        settlement.hostilePlayers().put(PLAYER, 30L);

        // The reloaded settlement matches in id, anchor, machine state, tick, reason, armory,
        // repair and hostile player.
        DefenseSettlement loaded = DefensiveWorldState.get(world(world.method_17983().save())).settlements().get(0);
        assertEquals(List.of(settlement.id(), settlement.anchor(), SettlementState.FULL_DEFENCE, 40L, "raid",
                        List.of(ARMORY.method_10063()), Map.of(repair.repairId(), repair), Map.of(PLAYER, 30L)),
                List.of(loaded.id(), loaded.anchor(), loaded.stateMachine().state(),
                        loaded.stateMachine().enteredAtTick(), loaded.stateMachine().transitionReason(),
                        List.copyOf(loaded.infrastructure(InfrastructureType.ARMORY)), loaded.pendingRepairs(),
                        loaded.hostilePlayers()));
    }
}
