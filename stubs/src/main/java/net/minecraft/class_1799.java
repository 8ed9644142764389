// Stand-in for class_1799 (ItemStack).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

@SuppressWarnings("unchecked")
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private final Map<class_9331<?>, Object> components;
    private int count;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this(item.method_8389(), count, new HashMap<>(item.method_8389().components));
    }

    private class_1799(class_1792 item, int count, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public boolean method_31573(class_6862<class_1792> tag) { return tag.contains(method_7909()); }
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    public <T> T method_57824(class_9331<T> type) { return (T) components.get(type); }
    /** A null value removes the component. */
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
    public class_1799 method_7972() { return new class_1799(item, count, new HashMap<>(components)); }
    public void method_7939(int count) { this.count = count; }
    public void method_7934(int amount) { count -= amount; }

    public class_1799 method_7971(int amount) {
        class_1799 part = method_7972();
        part.count = Math.min(amount, method_7947());
        count -= part.count;
        return part;
    }

    /** Saved as id, count and the custom data (the only component that is not the item's default). */
    public class_2520 method_57358(class_7225.class_7874 lookup) {
        // Minecraft throws when encoding an empty stack; this stub encodes it anyway.
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_9279 data = method_57824(class_9334.field_49628);
        // Custom data sits under a top-level "custom_data" key here, while Minecraft nests
        // components inside a "components" compound.
        if (data != null) { nbt.method_10566("custom_data", data.method_57461()); }
        return nbt;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 lookup, class_2520 element) {
        if (!(element instanceof class_2487 nbt)) { return Optional.empty(); }
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(nbt.method_10558("id")));
        if (item == null || item == class_1802.field_8162) { return Optional.empty(); }
        // A missing count reads as 0 here, giving an empty stack inside the Optional, where
        // Minecraft's codec defaults the count to 1.
        class_1799 stack = new class_1799(item, nbt.method_10550("count"));
        if (nbt.method_10545("custom_data")) {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
        }
        return Optional.of(stack);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }
}
