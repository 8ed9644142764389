// Stand-in for class_3218 (ServerWorld): a tick advances time, ticks entities, then fires END_WORLD_TICK.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public final List<class_3414> playedSounds = new ArrayList<>();
    public int particleCount;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final class_26 states;
    private final class_5455 registries = new class_5455();
    private final class_1928 gameRules = new class_1928();
    private final class_8109 damageSources = new class_8109();
    private final List<class_3765> raids = new ArrayList<>();
    public class_3218(MinecraftServer server, class_5321<class_1937> key) { this(server, key, Map.of()); }
    public class_3218(MinecraftServer server, class_5321<class_1937> key, Map<String, class_2487> savedStates) {
        this.server = server;
        this.key = key;
        states = new class_26(savedStates);
        server.worlds.add(this);
    }
    public MinecraftServer method_8503() { return server; }
    public class_5321<class_1937> method_27983() { return key; }
    public class_5455 method_30349() { return registries; }
    public class_1928 method_64395() { return gameRules; }
    public class_26 method_17983() { return states; }
    public class_8109 method_48963() { return damageSources; }
    public class_1297 method_14190(UUID uuid) { return entities.get(uuid); }
    public void addRaid(class_3765 raid) { raids.add(raid); }
    public boolean method_19503(class_2338 pos) { return method_19502(pos) != null; }
    public class_3765 method_19502(class_2338 pos) {
        return raids.stream().filter(raid -> raid.method_16504() && raid.center.method_10262(pos) < 96 * 96).findFirst().orElse(null);
    }
    /**
     * Always reports success, where the game can refuse to add an entity.
     */
    @Override public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }
    @Override void removeEntity(class_1297 entity) {
        if (entities.remove(entity.method_5667()) != null) ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        timeOfDay++;
        for (class_1297 entity : List.copyOf(entities.values())) { if (!entity.removed) entity.method_5773(); }
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }
    /**
     * Only records the sound; the game sends it to nearby players.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { playedSounds.add(sound); }
    /**
     * Returns the running total of requested particles, unlike the game, which returns how many
     * players it sent them to.
     */
    public int method_65096(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return particleCount += count;
    }
    /**
     * Empty here; the game updates points of interest when a block changes.
     */
    @Override public void method_19282(class_2338 pos, class_2680 oldState, class_2680 newState) {}
}
