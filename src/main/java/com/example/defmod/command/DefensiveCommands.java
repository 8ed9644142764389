/*
 * Registers the /defensivemod command tree. ledger sends the caller the coordinator's ledger
 * summary; reload requires permission level 2, reloads the coordinator's configuration and then
 * reports success.
 */
package com.example.defmod.command;

import com.example.defmod.server.ServerDefenseCoordinator;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

/** {@code /defensivemod ledger} for any player, {@code /defensivemod reload} for operators. */
public final class DefensiveCommands {
    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess,
                                class_2170.class_5364 environment) {
        dispatcher.register(class_2170.method_9247("defensivemod")
                .then(class_2170.method_9247("ledger").executes(context -> {
                    // The summary goes to the player behind the command source; returning 1 counts
                    // as one success.
                    ServerDefenseCoordinator.sendLedgerSummary(context.getSource().method_9207());
                    return 1;
                }))
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(2))
                        .executes(context -> {
                            ServerDefenseCoordinator.reloadConfiguration(context.getSource().method_9211());
                            // Feedback is sent only after the reload call returns, so an exception
                            // during reload skips it.
                            context.getSource().method_9226(
                                    () -> class_2561.method_43471("message.defensivemod.reloaded"), true);
                            return 1;
                        })));
    }

    private DefensiveCommands() {
    }
}
