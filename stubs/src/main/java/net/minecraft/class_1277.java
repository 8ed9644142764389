// Stand-in for class_1277 (SimpleInventory).
package net.minecraft;

import java.util.Arrays;

public class class_1277 implements class_1263 {
    private final class_1799[] stacks;
    public class_1277(int size) { stacks = new class_1799[size]; Arrays.fill(stacks, class_1799.field_8037); }
    public int method_5439() { return stacks.length; }
    public class_1799 method_5438(int slot) { return stacks[slot]; }
    /**
     * No markDirty call follows a non-empty split, unlike SimpleInventory.
     */
    public class_1799 method_5434(int slot, int amount) { return stacks[slot].method_7971(amount); }
    public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
    /**
     * Empty; SimpleInventory's markDirty notifies its listeners.
     */
    public void method_5431() {}
    public boolean method_5442() { return Arrays.stream(stacks).allMatch(class_1799::method_7960); }
    public class_1799 method_5441(int slot) { class_1799 removed = stacks[slot]; stacks[slot] = class_1799.field_8037; return removed; }
    public boolean method_5443(class_1657 player) { return true; }
    public void method_5448() { Arrays.fill(stacks, class_1799.field_8037); }
}
