// Stand-in for ModInitializer (Fabric).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
