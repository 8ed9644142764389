// Stand-in for class_5135 (DefaultAttributeRegistry): each living type's default attributes. Of the attributes the
// stand-in keeps attack damage alone, for the types that have it in the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5135 {
    /** Public here in place of the accessor through which Fabric API's registry writes it. */
    public static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>(Map.of(
            class_1299.field_6077, class_1646.method_26955().method_26866(),
            class_1299.field_6147, attack(7), class_1299.field_6051, attack(3), class_1299.field_6105, attack(5),
            class_1299.field_6117, attack(5), class_1299.field_6097, attack(1)));
    private class_5135() {}
    private static class_5132 attack(double damage) { return class_5132.method_26861().method_26868(class_5134.field_23721, damage).method_26866(); }
    public static class_5132 method_26873(class_1299<? extends class_1309> type) { return DEFAULTS.get(type); }
}
