// Stand-in for class_1665 (PersistentProjectileEntity): flies with gravity, hurts the first living non-owner it reaches.
package net.minecraft;

import java.util.Comparator;

public abstract class class_1665 extends class_1676 {
    public class_1666 field_7572 = class_1666.field_7593;
    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) { super(type, world); }
    /**
     * Damage is ceil(speed * 2), with no crits. Any non-air block stops the arrow, while drag 0.99
     * and gravity 0.05 act each tick.
     */
    @Override public void method_5773() {
        if (velocity.method_1027() == 0.0 || !(world instanceof class_3218 server)) return;
        class_243 start = method_19538();
        class_1309 hit = world.method_8333(this, method_5829().method_18804(velocity).method_1014(0.3),
                        e -> e != owner && e instanceof class_1309 && e.method_5805())
                .stream().map(class_1309.class::cast).min(Comparator.comparingDouble(e -> e.method_5707(start))).orElse(null);
        if (hit != null) {
            hit.method_64397(server, server.method_48963().method_48811(this, owner), (float) Math.ceil(Math.sqrt(velocity.method_1027()) * 2.0));
            method_31472();
            return;
        }
        class_243 next = start.method_1019(velocity);
        if (!world.method_8320(class_2338.method_49638(next)).method_27852(class_2246.field_10124)) {
            velocity = new class_243(0, 0, 0);
            return;
        }
        method_5814(next.field_1352, next.field_1351, next.field_1350);
        velocity = new class_243(velocity.field_1352 * 0.99, velocity.field_1351 * 0.99 - 0.05, velocity.field_1350 * 0.99);
    }
    public enum class_1666 { field_7592, field_7593 }
}
