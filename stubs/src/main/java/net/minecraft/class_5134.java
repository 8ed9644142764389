// Stand-in for class_5134 (EntityAttributes).
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23721 = new class_6880<>() {};
    private class_5134() {}
}
