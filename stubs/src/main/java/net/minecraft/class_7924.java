// Stand-in for class_7924 (RegistryKeys).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60654("block"));
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60654("item"));
    public static final class_5321<class_2378<class_1299<?>>> field_41266 =
            class_5321.method_29180(class_2960.method_60654("entity_type"));
}
