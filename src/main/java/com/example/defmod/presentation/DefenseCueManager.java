/*
 * Plays a world sound and sends a message to nearby players when a settlement changes defense
 * state.
 */
package com.example.defmod.presentation;

import com.example.defmod.config.DefensiveConfig;
import com.example.defmod.server.DefenseSettlement;
import com.example.defmod.settlement.SettlementState;

import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class DefenseCueManager {
    /** The bell rings at the anchor when the settlement leaves NORMAL; players in range see the new state. */
    public static void onTransition(class_3218 world, DefenseSettlement settlement, SettlementState before,
                                    SettlementState after, long tick) {
        // Only the step out of NORMAL rings the bell; moves between other states, or back to
        // NORMAL, stay silent.
        if (before == SettlementState.NORMAL && after != SettlementState.NORMAL) {
            world.method_8396(null, settlement.anchor(), class_3417.field_17265, class_3419.field_15254, 1.0F, 1.0F);
        }
        // The translation key receives the state's enum name as its argument, and the message goes
        // out on every transition, including a return to NORMAL.
        class_2561 message = class_2561.method_43469("message.defensivemod.state_changed", after.name());
        // The box is built from the anchor and the settlementRadius read at call time, and the
        // predicate accepts every player found in it.
        world.method_8390(class_3222.class,
                new class_238(settlement.anchor()).method_1014(DefensiveConfig.current().settlementRadius),
                player -> true).forEach(player -> player.method_7353(message, true));
    }

    private DefenseCueManager() {
    }
}
