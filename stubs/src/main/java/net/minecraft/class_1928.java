// Stand-in for class_1928 (GameRules), boolean rules only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    public static final class_4313 field_19388 = new class_4313("mobGriefing", true);
    private final Map<class_4313, Boolean> values = new HashMap<>();
    public boolean method_8355(class_4313 key) { return values.getOrDefault(key, key.defaultValue()); }
    /**
     * Stub-only setter; the game changes a rule through its rule object.
     */
    public void set(class_4313 key, boolean value) { values.put(key, value); }
    public record class_4313(String name, boolean defaultValue) {}
}
