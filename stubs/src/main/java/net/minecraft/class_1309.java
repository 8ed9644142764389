// Stand-in for class_1309 (LivingEntity): damage fires AFTER_DAMAGE, and at 0 health AFTER_DEATH and removal.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final class_4095 brain = new class_4095();
    private final class_5132 attributes;
    private float health;
    private boolean sleeping;
    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        health = type.health();
        attributes = class_5135.method_26873(type);
    }
    public float method_6032() { return health; }
    public float method_6063() { return type.health(); }
    public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(health, method_6063())); }
    public void method_6025(float amount) { if (method_5805()) method_6033(health + amount); }
    @Override public boolean method_5805() { return super.method_5805() && health > 0.0F; }
    public boolean method_6109() { return false; }
    public boolean method_6113() { return sleeping; }
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }
    public class_4095 method_18868() { return brain; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public class_1304 method_32326(class_1799 stack) {
        class_10192 equippable = stack.method_57824(class_9334.field_54196);
        return equippable == null ? class_1304.field_6173 : equippable.comp_3174();
    }
    public double method_45325(class_6880<class_1320> attribute) {
        // The held item's bonus is added directly, where Minecraft applies item modifiers through
        // the attribute.
        return attributes.method_26862(attribute) + (attribute == class_5134.field_23721 ? method_6047().method_7909().attackBonus() : 0.0);
    }
    /**
     * No armour, shield or invulnerability ticks apply. AFTER_DAMAGE gets the full amount as both
     * base and taken, with blocked false, and death removes the entity at once instead of after a
     * death animation.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805()) return false;
        method_6033(health - amount);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        if (health <= 0.0F) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
            method_31472();
        }
        return true;
    }
    public boolean method_6121(class_3218 world, class_1297 target) {
        class_1282 source = this instanceof class_1657 player ? world.method_48963().method_48802(player)
                : world.method_48963().method_48812(this);
        return target instanceof class_1309 living && living.method_64397(world, source, (float) method_45325(class_5134.field_23721));
    }
}
