// Stand-in for class_2248 (Block): one shared state per block.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    private final class_2680 state = new class_2680(this);
    class_1792 item;

    public class_2248(class_4970.class_2251 settings) {
    }

    public class_2680 method_9564() { return state; }

    /** AIR when no block item was made for the block. */
    public class_1792 method_8389() { return item == null ? class_1802.field_8162 : item; }
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {}
}
