// Stand-in for class_1299 (EntityType), with the size and health of each type; attack damage is in class_5135.
package net.minecraft;

import java.util.function.BiFunction;

/**
 * Health is fixed per type; in Minecraft, max health is an attribute.
 */
public record class_1299<T extends class_1297>(BiFunction<class_1299<T>, class_1937, T> factory, float width, float height, float health) {
    public static final class_1299<class_1646> field_6077 = register("villager", new class_1299<>(class_1646::new, 0.6F, 1.95F, 20));
    public static final class_1299<class_1439> field_6147 = register("iron_golem", new class_1299<>(class_1439::new, 1.4F, 2.7F, 100));
    public static final class_1299<class_1642> field_6051 = register("zombie", new class_1299<>(class_1642::new, 0.6F, 1.95F, 20));
    public static final class_1299<class_1604> field_6105 = register("pillager", new class_1299<>(class_1604::new, 0.6F, 1.95F, 24));
    public static final class_1299<class_1632> field_6117 = register("vindicator", new class_1299<>(class_1632::new, 0.6F, 1.95F, 24));
    public static final class_1299<class_3222> field_6097 = register("player", new class_1299<>((type, world) -> null, 0.6F, 1.8F, 20));
    public static final class_1299<class_1667> field_6122 = register("arrow", new class_1299<>(class_1667::new, 0.5F, 0.5F, 0));
    private static <T extends class_1297> class_1299<T> register(String id, class_1299<T> type) {
        class_2378.method_10230(class_7923.field_41177, class_2960.method_60654("minecraft:" + id), type);
        return type;
    }
    public T method_5883(class_1937 world) { return factory.apply(this, world); }
    public boolean method_20210(class_6862<class_1299<?>> tag) { return tag.contains(this); }
}
