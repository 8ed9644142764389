// Stand-in for class_1646 (VillagerEntity).
package net.minecraft;

public class class_1646 extends class_1296 {
    private final class_1277 inventory = new class_1277(8);
    private class_3850 villagerData = new class_3850(class_3852.NONE);
    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }
    /** The villager's default attributes: no attack damage. */
    public static class_5132.class_5133 method_26955() { return class_5132.method_26861(); }
    public class_3850 method_7231() { return villagerData; }
    public void method_7195(class_3850 villagerData) { this.villagerData = villagerData; }
    public class_1277 method_35199() { return inventory; }
}
