// Stand-in for class_2338 (BlockPos): packs as 26 bits x, 26 bits z, 12 bits y.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFF) << 38 | ((long) method_10260() & 0x3FFFFFF) << 12 | method_10264() & 0xFFF;
    }

    public class_2338 method_10062() { return this; }
    public class_243 method_46558() { return new class_243(method_10263() + 0.5, method_10264() + 0.5, method_10260() + 0.5); }

    public static class_2338 method_49638(class_243 pos) {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }
}
