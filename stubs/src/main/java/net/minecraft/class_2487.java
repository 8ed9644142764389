// Stand-in for class_2487 (NbtCompound): a map with value equality; missing keys read as 0, "", false or empty.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_10566(String key, class_2520 value) { values.put(key, value); }
    /**
     * Strings, numbers and UUIDs are held raw here, so this gives null for them, where Minecraft
     * returns their element.
     */
    public class_2520 method_10580(String key) { return get(key, class_2520.class, null); }
    public void method_10582(String key, String value) { values.put(key, value); }
    public String method_10558(String key) { return get(key, String.class, ""); }
    public void method_10569(String key, int value) { values.put(key, value); }
    public int method_10550(String key) { return get(key, Integer.class, 0); }
    public void method_10544(String key, long value) { values.put(key, value); }
    public long method_10537(String key) { return get(key, Long.class, 0L); }
    public void method_25927(String key, UUID value) { values.put(key, value); }
    public UUID method_25926(String key) { return get(key, UUID.class, null); }
    public class_2487 method_10562(String key) { return get(key, class_2487.class, new class_2487()); }
    /**
     * The element type is ignored; Minecraft gives an empty list when the stored list holds
     * another type.
     */
    public class_2499 method_10554(String key, int type) { return get(key, class_2499.class, new class_2499()); }
    public boolean method_10545(String key) { return values.containsKey(key); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((key, value) -> copy.values.put(key, value instanceof class_2520 element ? element.method_10707() : value));
        return copy;
    }

    public class_2487 method_10707() { return method_10553(); }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2487 compound && values.equals(compound.values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
