// Stand-in for class_4140 (MemoryModuleType).
package net.minecraft;

public final class class_4140<U> {
    public static final class_4140<class_4208> field_18438 = new class_4140<>();
    public static final class_4140<Object> field_18445 = new class_4140<>(), field_39408 = new class_4140<>();
    public static final class_4140<class_1309> field_18447 = new class_4140<>(), field_18452 = new class_4140<>(), field_22357 = new class_4140<>();
    public static final class_4140<class_1282> field_18451 = new class_4140<>();
}
