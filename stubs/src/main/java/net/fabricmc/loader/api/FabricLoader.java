// Stand-in for FabricLoader (Fabric): the config folder is system property fabric.configDir, default "config".
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() { return () -> Path.of(System.getProperty("fabric.configDir", "config")); }
    Path getConfigDir();
}
