// Stand-in for class_9334 (DataComponentTypes).
package net.minecraft;

public final class class_9334 {
    /**
     * Plain new instances, never registered as the game's types are.
     */
    public static final class_9331<class_9279> field_49628 = new class_9331<>();
    public static final class_9331<class_10192> field_54196 = new class_9331<>();
}
