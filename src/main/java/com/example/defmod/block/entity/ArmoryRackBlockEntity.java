/*
 * Stores up to nine item stacks and a ledger of open loans, and saves and loads both. Borrowing
 * splits one item off the first accepted stack, records a loan holding a copy of it, and tags the
 * lent item's custom data with the loan id, so hasLoanId can recognise it later. A loan closes
 * when returnLoan takes the item back with its pre-loan custom data, when recoverMissingLoan puts
 * the saved copy back, or when markLost drops it. Inserts and returns each need an empty slot,
 * because stacks are never merged.
 */
package com.example.defmod.block.entity;

import com.example.defmod.registry.ModBlocks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/** The armory rack's nine slots and the loans open against them. */
public final class ArmoryRackBlockEntity extends class_2586 implements class_1263 {
    /**
     * Key under which the loan UUID is written into a lent item's custom data.
     */
    private static final String LOAN_KEY = "defensivemod_loan";

    /**
     * Slots hold the empty stack rather than null; the constructor, clear, slot removal and load
     * all fill them that way.
     */
    private final class_1799[] items = new class_1799[9];
    /**
     * Keyed by reservation id; insertion order is kept, so activeLoans and saving list loans in
     * the order they were added.
     */
    private final Map<UUID, ArmoryLoan> loans = new LinkedHashMap<>();

    public ArmoryRackBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.ARMORY_RACK_BLOCK_ENTITY, pos, state);
        Arrays.fill(items, class_1799.field_8037);
    }

    /** Lends one item of the first accepted stack, marked with a new loan id. */
    public Optional<BorrowedArmoryStack> borrowFirst(UUID villagerId, class_1304 slot,
                                                     Predicate<class_1799> accepted, long tick) {
        for (int i = 0; i < items.length; i++) {
            // Slots are tried in index order, so with two accepted stacks the lower slot lends
            // first.
            if (items[i].method_7960() || !accepted.test(items[i])) {
                continue;
            }
            // Splitting one item off leaves the rest in the slot: a slot of 32 arrows lends one
            // and keeps 31.
            class_1799 lent = method_5434(i, 1);
            UUID id = UUID.randomUUID();
            loans.put(id, new ArmoryLoan(id, villagerId, slot,
                    class_7923.field_41178.method_10221(lent.method_7909()).toString(), tick, lent.method_7972()));
            class_9279 data = lent.method_57824(class_9334.field_49628);
            // The loan id is added beside whatever custom data the item already had.
            class_2487 mark = data == null ? new class_2487() : data.method_57461();
            mark.method_25927(LOAN_KEY, id);
            lent.method_57379(class_9334.field_49628, class_9279.method_57456(mark));
            return Optional.of(new BorrowedArmoryStack(lent));
        }
        return Optional.empty();
    }

    public List<ArmoryLoan> activeLoans() {
        // An unmodifiable snapshot; loans opened or closed later don't change it.
        return List.copyOf(loans.values());
    }

    public static boolean hasLoanId(class_1799 stack, UUID reservationId) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // False for a stack with no custom data, no loan key, or a different id.
        return data != null && data.method_57461().method_10545(LOAN_KEY)
                && reservationId.equals(data.method_57461().method_25926(LOAN_KEY));
    }

    /** Takes the item back with its custom data from before the loan; false without room or loan. */
    public boolean returnLoan(UUID reservationId, class_1799 stack) {
        ArmoryLoan loan = loans.get(reservationId);
        if (loan == null) {
            return false;
        }
        class_1799 returned = stack.method_7972();
        // The loan tag is replaced by the custom data recorded when the item was borrowed.
        returned.method_57379(class_9334.field_49628, loan.stack().method_57824(class_9334.field_49628));
        // insert runs first; with the rack full it returns false and the loan stays open.
        return insert(returned) && close(reservationId);
    }

    public void markLost(UUID reservationId) {
        // Drops the loan without putting anything back.
        close(reservationId);
    }

    /** Puts a copy of the lent item back if there is room, closing the loan. */
    public boolean recoverMissingLoan(UUID reservationId) {
        ArmoryLoan loan = loans.get(reservationId);
        // As in returnLoan, a missing loan or a full rack leaves everything unchanged and returns
        // false.
        return loan != null && insert(loan.stack().method_7972()) && close(reservationId);
    }

    /** Moves the stack into the first empty slot; false when the rack is full. */
    public boolean insert(class_1799 stack) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].method_7960()) {
                // The given stack itself is stored, not a copy; ArmoryRackBlock passes a copy and
                // then empties the held stack.
                method_5447(i, stack);
                return true;
            }
        }
        return false;
    }

    private boolean close(UUID reservationId) {
        loans.remove(reservationId);
        method_5431();
        // Always true, so it can end the && chains in returnLoan and recoverMissingLoan.
        return true;
    }

    @Override
    public int method_5439() {
        return items.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return items[slot];
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Splits from the stored stack, leaving the remainder in the slot.
        class_1799 removed = items[slot].method_7971(amount);
        method_5431();
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        // Hands back the stored stack itself and empties the slot.
        class_1799 removed = items[slot];
        items[slot] = class_1799.field_8037;
        return removed;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items[slot] = stack;
        method_5431();
    }

    @Override
    public boolean method_5442() {
        return Arrays.stream(items).allMatch(class_1799::method_7960);
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Returns true for every player.
        return true;
    }

    @Override
    public void method_5448() {
        Arrays.fill(items, class_1799.field_8037);
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
        // Only non-empty slots are saved, each with its index, so gaps keep their place on load.
        class_2499 saved = new class_2499();
        for (int i = 0; i < items.length; i++) {
            if (!items[i].method_7960()) {
                class_2487 entry = new class_2487();
                entry.method_10569("slot", i);
                entry.method_10566("item", items[i].method_57358(lookup));
                saved.add(entry);
            }
        }
        nbt.method_10566("items", saved);
        class_2499 open = new class_2499();
        for (ArmoryLoan loan : loans.values()) {
            class_2487 entry = new class_2487();
            entry.method_25927("id", loan.reservationId());
            entry.method_25927("villager", loan.villagerId());
            // The equipment slot is saved as its enum ordinal and read back through values().
            entry.method_10569("slot", loan.equipmentSlot().ordinal());
            entry.method_10582("itemId", loan.itemId());
            entry.method_10544("tick", loan.borrowedAtTick());
            entry.method_10566("item", loan.stack().method_57358(lookup));
            open.add(entry);
        }
        nbt.method_10566("loans", open);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
        // Everything is reset first, so slots and loans absent from the saved data end up empty.
        Arrays.fill(items, class_1799.field_8037);
        loans.clear();
        class_2499 saved = nbt.method_10554("items", class_2520.field_33260);
        for (int i = 0; i < saved.size(); i++) {
            class_2487 entry = saved.method_10602(i);
            // An item that fails to decode loads as the empty stack instead of failing the load.
            items[entry.method_10550("slot")] = class_1799.method_57360(lookup, entry.method_10580("item"))
                    .orElse(class_1799.field_8037);
        }
        class_2499 open = nbt.method_10554("loans", class_2520.field_33260);
        for (int i = 0; i < open.size(); i++) {
            class_2487 entry = open.method_10602(i);
            ArmoryLoan loan = new ArmoryLoan(entry.method_25926("id"), entry.method_25926("villager"),
                    class_1304.values()[entry.method_10550("slot")], entry.method_10558("itemId"),
                    entry.method_10537("tick"), class_1799.method_57360(lookup, entry.method_10580("item"))
                    .orElse(class_1799.field_8037));
            loans.put(loan.reservationId(), loan);
        }
    }
}
