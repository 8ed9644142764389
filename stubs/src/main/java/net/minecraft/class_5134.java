// Stand-in for class_5134 (EntityAttributes).
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23721 = class_6880.method_40223(new class_1320(2.0));
    private class_5134() {}
}
