// Stand-in for class_2378 (Registry): ids to values and back; unknown ids and values give null.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> values = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.values.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) { return ids.get(value); }
    public T method_63535(class_2960 id) { return values.get(id); }
}
