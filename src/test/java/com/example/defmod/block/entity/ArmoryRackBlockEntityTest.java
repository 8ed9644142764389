/*
 * Exercises how ArmoryRackBlockEntity lends and takes back stock. Each rack is filled through
 * insert, and borrowFirst lends one item from the first slot whose stack passes the predicate,
 * recording an ArmoryLoan under a reservation id. returnLoan, markLost and recoverMissingLoan each
 * close such a loan. The tests check slot counts after every step, that only the lent stack
 * carries the loan id, and that open loans carry over when the rack is written with method_38244
 * and read back with method_58690.
 */
package com.example.defmod.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.defmod.registry.ModBlocks;
import com.example.defmod.registry.ModTags;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

class ArmoryRackBlockEntityTest {
    private static final UUID VILLAGER = UUID.randomUUID();

    private static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(id)), count);
    }

    /**
     * Each id goes in as a stack of two, so rack("a", "b") starts with 2 in slot 0 and 2 in slot
     * 1.
     */
    private static ArmoryRackBlockEntity rack(String... ids) {
        ArmoryRackBlockEntity rack =
                new ArmoryRackBlockEntity(class_2338.method_10092(0), ModBlocks.ARMORY_RACK.method_9564());
        for (String id : ids) {
            rack.insert(stack(id, 2));
        }
        return rack;
    }

    @Test
    void lendsOneMarkedItemAndTakesItBackWithItsOwnData() {
        ArmoryRackBlockEntity rack = rack("minecraft:bread", "minecraft:iron_sword");
        class_2487 own = new class_2487();
        own.method_10582("owner", "smith");
        // The sword gets its own data before it is lent; the end of the test checks that the
        // returned stack still holds it.
        rack.method_5438(1).method_57379(class_9334.field_49628, class_9279.method_57456(own));
        // Neither bread nor sword is in DEFENSIVE_SHIELDS, so nothing is lent and the Optional is
        // empty.
        assertTrue(rack.borrowFirst(VILLAGER, class_1304.field_6171,
                stack -> stack.method_31573(ModTags.DEFENSIVE_SHIELDS), 5).isEmpty());
        class_1799 lent = rack.borrowFirst(VILLAGER, class_1304.field_6173,
                stack -> stack.method_31573(ModTags.DEFENSIVE_WEAPONS), 5).orElseThrow().stack();
        ArmoryLoan loan = rack.activeLoans().get(0);
        // One sword leaves slot 1: 1 is lent, the bread stays at 2, and slot 1 drops from 2 to 1.
        assertEquals(List.of(1, 2, 1), List.of(lent.method_7947(), rack.method_5438(0).method_7947(),
                rack.method_5438(1).method_7947()));
        assertTrue(ArmoryRackBlockEntity.hasLoanId(lent, loan.reservationId()));
        assertFalse(ArmoryRackBlockEntity.hasLoanId(lent, UUID.randomUUID()));
        // The loan id is stamped only on the lent stack, not on the one left in the slot.
        assertFalse(ArmoryRackBlockEntity.hasLoanId(rack.method_5438(1), loan.reservationId()));

        // Stone is inserted until insert reports false, so afterwards the rack has no free room.
        while (rack.insert(stack("minecraft:stone", 1))) {
        }
        // With no room, the return is refused and the loan stays open.
        assertFalse(rack.returnLoan(loan.reservationId(), lent));
        assertEquals(1, rack.activeLoans().size());
        // Taking the single stone out of slot 8 frees exactly one place for the sword.
        rack.method_5434(8, 1);
        assertTrue(rack.returnLoan(loan.reservationId(), lent));
        assertTrue(rack.activeLoans().isEmpty());
        // The sword lands in the freed slot 8 with the data set at the start intact.
        assertEquals(class_9279.method_57456(own), rack.method_5438(8).method_57824(class_9334.field_49628));
        // A loan closes only once, so returning it again fails.
        assertFalse(rack.returnLoan(loan.reservationId(), lent));
    }

    @Test
    void openLoansSurviveSavingAndAreLostOrRecovered() {
        ArmoryRackBlockEntity saved = rack("minecraft:iron_helmet", "minecraft:shield");
        // The always-true predicate takes the helmet from slot 0. The last argument is the tick, 3
        // here and 4 for the shield, as borrowedAtTick shows below.
        saved.borrowFirst(VILLAGER, class_1304.field_6169, stack -> true, 3);
        saved.borrowFirst(VILLAGER, class_1304.field_6171, stack -> stack.method_31573(ModTags.DEFENSIVE_SHIELDS), 4);
        ArmoryRackBlockEntity rack = rack();
        // Reading the saved state into an empty rack restores both slot counts at 1 and both loans
        // in the order they were made.
        rack.method_58690(saved.method_38244(null), null);
        assertEquals(List.of(1, 1), List.of(rack.method_5438(0).method_7947(), rack.method_5438(1).method_7947()));
        UUID lost = rack.activeLoans().get(0).reservationId();
        ArmoryLoan missing = rack.activeLoans().get(1);
        assertEquals(List.of(VILLAGER, class_1304.field_6171, "minecraft:shield", 4L),
                List.of(missing.villagerId(), missing.equipmentSlot(), missing.itemId(), missing.borrowedAtTick()));

        // markLost closes the helmet loan without putting anything back, so slot 2 stays empty and
        // only the shield loan remains.
        rack.markLost(lost);
        assertTrue(rack.method_5438(2).method_7960());
        assertEquals(List.of(missing), rack.activeLoans());
        // Removing the last helmet empties slot 0 so the recovered shield has a place.
        rack.method_5434(0, 1);
        assertTrue(rack.recoverMissingLoan(missing.reservationId()));
        assertTrue(rack.method_5438(0).method_31573(ModTags.DEFENSIVE_SHIELDS));
        // The recovered shield is in slot 0 without the loan id, and the loan list is empty.
        assertFalse(ArmoryRackBlockEntity.hasLoanId(rack.method_5438(0), missing.reservationId()));
        assertTrue(rack.activeLoans().isEmpty());
    }
}
