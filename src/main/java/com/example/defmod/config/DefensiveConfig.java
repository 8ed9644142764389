/*
 * Holds every tunable setting as a public field with its default, read from and written to a JSON
 * file by Gson. load builds a fresh instance, fills it from the file or writes the defaults out,
 * drops professions Gson could not map to a DefenseRole, and then publishes the result as the
 * shared current instance. tuning and rolePolicy turn the fields into the value objects that the
 * state machine and role choice use, so they must be called after load to reflect the file's
 * values.
 */
package com.example.defmod.config;

import com.example.defmod.DefensiveMod;
import com.example.defmod.role.DefenseRole;
import com.example.defmod.role.RolePolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;

/** The mod's settings, read from defensivemod.json in the loader's config folder. */
public final class DefensiveConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as a defaults-only instance, so current() called before any load returns the built-in
     * values.
     */
    private static DefensiveConfig current = new DefensiveConfig();

    public int settlementRadius = 48;
    public int pursuitBoundary = 32;
    public int maximumSettlementsPerTick = 4;
    public int maximumEntitiesPerScan = 64;
    public int normalScanIntervalTicks = 40;
    public int activeScanIntervalTicks = 10;
    public int patrolLimitPerSettlement = 2;
    public double rangedMinimumDistance = 4.0;
    public double rangedMaximumDistance = 16.0;
    public int rangedAttackIntervalTicks = 30;
    public boolean physicalRangedAmmunition = true;
    public int supportActionIntervalTicks = 60;
    public double supportHealAmount = 4.0;
    public int shelterDefaultCapacity = 6;
    public double golemSearchRadius = 48.0;
    public double golemPursuitRadius = 40.0;
    public double golemVerticalPursuitLimit = 12.0;
    public int hostilePlayerCooldownTicks = 1_200;
    public double retreatHealthThreshold = 0.25;
    public boolean repairEnabled = true;
    public boolean identityIntegrationEnabled = true;
    public boolean villagerAiIntegrationEnabled = true;
    public boolean vanillaFallbackEnabled = true;
    public double playerThreatScore = 5.0;
    public double victimDamagedMultiplier = 1.5;
    public double golemDefenceScore = 6.0;
    public double alertThreshold = 1.0;
    public double skirmishThreshold = 2.5;
    public double fullDefenceThreshold = 6.0;
    public double withdrawalRatio = 3.0;
    /**
     * A mutable TreeMap rather than the Map.of it is built from, so load can remove entries and
     * the written file lists professions in sorted key order.
     */
    public Map<String, DefenseRole> professionRoles = new TreeMap<>(Map.of(
            "minecraft:armorer", DefenseRole.PROTECTOR,
            "minecraft:weaponsmith", DefenseRole.MELEE,
            "minecraft:butcher", DefenseRole.RESERVE,
            "minecraft:fletcher", DefenseRole.RANGED,
            "minecraft:cleric", DefenseRole.SUPPORT,
            "minecraft:toolsmith", DefenseRole.REPAIR));

    public static DefensiveConfig current() {
        return current;
    }

    /**
     * Settings missing from the file keep their defaults; with no file the defaults are written out. A profession
     * whose role is not a DefenseRole is left out.
     */
    public static DefensiveConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("defensivemod.json");
        DefensiveConfig loaded = new DefensiveConfig();
        try {
            if (Files.exists(path)) {
                // Gson returns null for an empty file, and the defaults instance is kept in that
                // case.
                loaded = Objects.requireNonNullElse(GSON.fromJson(Files.readString(path), DefensiveConfig.class), loaded);
            } else {
                // Creates the config folder first so that writing the defaults also works when the
                // folder does not exist yet.
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(loaded));
            }
        } catch (IOException | JsonParseException e) {
            // After any failure, loaded is still the defaults instance, because the assignment
            // from Gson never completes.
            DefensiveMod.LOGGER.warn("[config] Using defaults, {} could not be used: {}", path, e.getMessage());
        }
        // Gson maps an unknown enum name to null, and those entries are removed here before the
        // map is used anywhere else.
        loaded.professionRoles.entrySet().removeIf(entry -> {
            if (entry.getValue() == null) {
                DefensiveMod.LOGGER.warn("[config] Leaving out {}: its role is not a defense role", entry.getKey());
            }
            return entry.getValue() == null;
        });
        current = loaded;
        return loaded;
    }

    public DefenseTuning tuning() {
        return new DefenseTuning(playerThreatScore, victimDamagedMultiplier, golemDefenceScore, alertThreshold,
                skirmishThreshold, fullDefenceThreshold, withdrawalRatio);
    }

    /**
     * Map.copyOf gives the policy an unmodifiable copy and rejects null values, so this depends on
     * load having removed them.
     */
    public RolePolicy rolePolicy() {
        return new RolePolicy(Map.copyOf(professionRoles), retreatHealthThreshold);
    }
}
