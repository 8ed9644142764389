// Stand-in for class_2586 (BlockEntity).
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) { this.pos = pos; }
    public class_2338 method_11016() { return pos; }
    /**
     * Does nothing here; Minecraft marks the chunk for saving and updates comparators.
     */
    public void method_5431() {}
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {}
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {}

    public class_2487 method_38244(class_7225.class_7874 lookup) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, lookup);
        return nbt;
    }

    public void method_58690(class_2487 nbt, class_7225.class_7874 lookup) { method_11014(nbt, lookup); }
}
