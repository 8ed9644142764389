// Stand-in for class_1802 (Items): the vanilla items the mod and its tests use, registered by id.
package net.minecraft;

import java.util.Optional;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 0, null);
    public static final class_1792 field_8107 = register("arrow", 0, null);
    public static final class_1792 field_8399 = register("crossbow", 0, null);

    static {
        String[] tiers = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
        double[] sword = {3, 4, 5, 3, 6, 7}, axe = {6, 8, 8, 6, 8, 9};
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        class_5321<class_2378<Object>> assets = class_5321.method_29180(class_2960.method_60654("equipment_asset"));
        for (int i = 0; i < tiers.length; i++) {
            register(tiers[i] + "_sword", sword[i], null);
            register(tiers[i] + "_axe", axe[i], null);
        }
        for (String material : new String[] {"leather", "chainmail", "iron", "golden", "diamond", "netherite"}) {
            for (int i = 0; i < 4; i++) {
                register(material + "_" + pieces[i], 0, new class_10192(slots[i],
                        Optional.of(class_5321.method_29179(assets, class_2960.method_60654(material)))));
            }
        }
        for (String id : new String[] {"bow", "shield", "bread", "apple", "golden_apple", "cooked_beef", "iron_ingot"}) {
            register(id, 0, null);
        }
    }

    /**
     * Items here get only an attack value and, for armour, an equippable component; Minecraft's
     * items carry further default components, such as max stack size, and weapons get their damage
     * from attribute modifiers.
     */
    private static class_1792 register(String id, double attack, class_10192 equippable) {
        class_1792 item = new class_1792(new class_1792.class_1793());
        item.attack = attack;
        if (equippable != null) { item.components.put(class_9334.field_54196, equippable); }
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60654(id), item);
    }
}
