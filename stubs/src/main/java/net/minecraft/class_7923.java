// Stand-in for class_7923 (Registries): the static registries, filled with the vanilla content on first use.
package net.minecraft;

import java.util.Objects;

public final class class_7923 {
    public static final class_2378<class_2378<?>> field_41167 = new class_2378<>();
    /**
     * Plain here; the game's block, item and entity-type registries give a default entry for an
     * unknown id.
     */
    public static final class_2378<class_2248> field_41175 = create(class_7924.field_41254);
    public static final class_2378<class_1792> field_41178 = create(class_7924.field_41197);
    public static final class_2378<class_1299<?>> field_41177 = create(class_7924.field_41266);
    public static final class_2378<class_2591<?>> field_41181 = create(class_5321.method_29180(class_2960.method_60654("block_entity_type")));
    public static final class_2378<class_3852> field_41195 = create(class_5321.method_29180(class_2960.method_60654("villager_profession")));
    static { Objects.hash(class_2246.field_10124, class_1802.field_8162, class_1299.field_6077, class_3852.NONE); }

    private static <T> class_2378<T> create(class_5321<class_2378<T>> key) {
        return class_2378.method_10230(field_41167, key.method_29177(), new class_2378<T>());
    }
}
