// Stand-in for class_1937 (World): entities, block states (unset = air), block entities and time.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60654("minecraft:dimension")), class_2960.method_60654("minecraft:overworld"));
    final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    long time, timeOfDay;
    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }
    public void setTimeOfDay(long timeOfDay) { this.timeOfDay = timeOfDay; }
    /**
     * Always true here, replacing any entity with the same UUID; Minecraft refuses a duplicate
     * UUID and returns false.
     */
    public boolean method_8649(class_1297 entity) { entities.put(entity.method_5667(), entity); return true; }
    void removeEntity(class_1297 entity) { entities.remove(entity.method_5667()); }
    public class_1297 method_8469(int id) {
        return entities.values().stream().filter(entity -> entity.method_5628() == id).findFirst().orElse(null);
    }
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.values().stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.method_5829().method_994(box) && predicate.test(entity)).toList();
    }
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, entity -> entity != except && predicate.test(entity));
    }
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }
    /**
     * Flags are ignored, and no build-height check or neighbour update happens; Minecraft returns
     * false outside the build height and updates neighbours as the flags ask.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        pos = pos.method_10062();
        blocks.put(pos, state);
        if (old.method_26204() != state.method_26204()) {
            old.method_26204().method_9536(old, this, pos, state, false);
            blockEntities.remove(pos);
            if (state.method_26204() instanceof class_2343 provider) {
                blockEntities.put(pos, provider.method_10123(pos, state));
            }
        }
        method_19282(pos, old, state);
        return true;
    }
    public void method_19282(class_2338 pos, class_2680 oldState, class_2680 newState) {}
}
