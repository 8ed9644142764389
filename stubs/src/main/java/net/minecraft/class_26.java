// Stand-in for class_26 (PersistentStateManager).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_2487> saved;
    private final Map<String, class_18> states = new HashMap<>();
    private final class_5455 registries = new class_5455();
    public class_26(Map<String, class_2487> saved) { this.saved = saved; }
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        // The data-fix type is ignored; Minecraft updates older saved data with it before reading.
        return (T) states.computeIfAbsent(id, key -> saved.containsKey(key)
                ? type.comp_1591().apply(saved.get(key), registries) : type.comp_1590().get());
    }
    public Map<String, class_2487> save() {
        Map<String, class_2487> out = new HashMap<>(saved);
        // Only states marked dirty since the last save are written again.
        states.forEach((id, state) -> {
            if (state.method_79()) {
                out.put(id, state.method_75(new class_2487(), registries));
                state.method_78(false);
            }
        });
        return out;
    }
}
