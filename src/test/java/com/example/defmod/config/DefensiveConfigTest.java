/*
 * Checks DefensiveConfig.load against defensivemod.json in the Fabric config directory. With no
 * file, load writes one and returns the defaults, such as radius 48 and armorer mapped to
 * PROTECTOR. A partial file changes only the keys it names.
 */
package com.example.defmod.config;

import static org.junit.jupiter.api.Assertions.*;

import com.example.defmod.role.DefenseRole;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class DefensiveConfigTest {
    @Test
    void loadWritesDefaultsAndKeepsThemForWhatFileLacks() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("defensivemod.json");
        Files.deleteIfExists(file);
        assertEquals(48, DefensiveConfig.load().settlementRadius);
        assertTrue(Files.readString(file).contains("\"minecraft:armorer\": \"PROTECTOR\""));
        Files.writeString(file, "{\"settlementRadius\": 20, \"professionRoles\": {\"minecraft:farmer\": \"MELEE\","
                + " \"minecraft:mason\": \"MELE\"}}");
        DefensiveConfig loaded = DefensiveConfig.load();
        // Besides returning the config, load makes it the one current() gives.
        assertSame(loaded, DefensiveConfig.current());
        assertEquals(20, loaded.settlementRadius);
        // pursuitBoundary is missing from the file, so it keeps the default 32.
        assertEquals(32, loaded.pursuitBoundary);
        // The given professionRoles map replaces the defaults, so armorer is gone. The mason entry
        // is dropped because "MELE" names no DefenseRole.
        assertEquals(Map.of("minecraft:farmer", DefenseRole.MELEE), loaded.rolePolicy().mappings());
        Files.writeString(file, "{broken");
        // Malformed JSON falls back to the defaults.
        assertEquals(48, DefensiveConfig.load().settlementRadius);
    }
}
