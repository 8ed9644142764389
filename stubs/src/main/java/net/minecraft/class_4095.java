// Stand-in for class_4095 (Brain): memories by module type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_4095 {
    private final Map<class_4140<?>, Object> memories = new HashMap<>();
    public void method_18875(class_4140<?> type) { memories.remove(type); }
    /**
     * Gives empty for any type, where the game throws for an unregistered memory.
     */
    public <U> Optional<U> method_18904(class_4140<U> type) { return Optional.ofNullable((U) memories.get(type)); }
}
