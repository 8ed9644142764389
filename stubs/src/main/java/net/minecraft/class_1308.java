// Stand-in for class_1308 (MobEntity): a dead target is dropped; golems and hostiles chase a live one, hit it within 2 blocks every 20 ticks.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408(this);
    private final class_1333 lookControl = new class_1333();
    private final class_1413 visibilityCache = new class_1413(this);
    private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
    private class_1309 target;
    private int attackCooldown;
    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }
    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public class_1408 method_5942() { return navigation; }
    public class_1333 method_5988() { return lookControl; }
    public class_1413 method_5985() { return visibilityCache; }
    public void method_5946(class_1304 slot, float chance) { dropChances.put(slot, chance); }
    /**
     * Hard-coded chase and melee for golems and hostiles, in place of Minecraft's goals and brain;
     * other mobs only follow their navigation.
     */
    @Override public void method_5773() {
        if (attackCooldown > 0) attackCooldown--;
        if (target != null && !target.method_5805()) target = null;
        if ((this instanceof class_1439 || this instanceof class_1588) && target != null) {
            if (method_5858(target) > 4.0) {
                navigation.method_6335(target, 1.0);
            } else if (attackCooldown == 0 && world instanceof class_3218 server) {
                method_6121(server, target);
                attackCooldown = 20;
            }
        }
        navigation.method_6360();
    }
}
