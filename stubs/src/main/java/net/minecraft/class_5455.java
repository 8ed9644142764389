// Stand-in for class_5455 (DynamicRegistryManager): looks registries up by key among the static ones.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<T>> key) {
        return (class_2378<T>) class_7923.field_41167.method_63535(key.method_29177());
    }
}
