// Stand-in for ClientModInitializer (Fabric).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
