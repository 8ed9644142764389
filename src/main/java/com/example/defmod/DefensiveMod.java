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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's main entrypoint. */
public final class DefensiveMod implements ModInitializer {
    public static final String MOD_ID = "defensivemod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        DefensiveConfig config = DefensiveConfig.load();
        ModBlocks.register();
        PayloadTypeRegistry.playS2C().register(LedgerSnapshotPayload.ID, LedgerSnapshotPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DefenseAnimationPayload.ID, DefenseAnimationPayload.CODEC);
        CommandRegistrationCallback.EVENT.register(DefensiveCommands::register);
        ServerDefenseCoordinator.initialize(config);
    }
}
