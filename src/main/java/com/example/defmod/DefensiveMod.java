/*
 * Prepares the mod once at load: reads the config, registers the blocks, gives villagers an
 * attack-damage attribute, registers the two server-to-client payload types and the command
 * callback, and hands the config to ServerDefenseCoordinator.
 */
package com.example.defmod;

import com.example.defmod.command.DefensiveCommands;
import com.example.defmod.config.DefensiveConfig;
import com.example.defmod.network.DefenseAnimationPayload;
import com.example.defmod.network.LedgerSnapshotPayload;
import com.example.defmod.registry.ModBlocks;
import com.example.defmod.server.ServerDefenseCoordinator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_5134;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's main entrypoint. */
public final class DefensiveMod implements ModInitializer {
    public static final String MOD_ID = "defensivemod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loaded first so the same config instance reaches the coordinator at the end.
        DefensiveConfig config = DefensiveConfig.load();
        ModBlocks.register();
        // Villagers have no attack damage of their own; defenders strike with it.
        FabricDefaultAttributeRegistry.register(class_1299.field_6077, class_1646.method_26955().method_26867(class_5134.field_23721));
        // Both payload types are registered here so the server can send them;
        // ServerAnimationCoordinator checks canSend per player before each send.
        PayloadTypeRegistry.playS2C().register(LedgerSnapshotPayload.ID, LedgerSnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DefenseAnimationPayload.ID, DefenseAnimationPayload.CODEC);
        // DefensiveCommands.register runs when the callback fires, adding /defensivemod ledger and
        // reload.
        CommandRegistrationCallback.EVENT.register(DefensiveCommands::register);
        ServerDefenseCoordinator.initialize(config);
    }
}
