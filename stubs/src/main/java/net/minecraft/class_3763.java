// Stand-in for class_3763 (RaiderEntity).
package net.minecraft;

public abstract class class_3763 extends class_1588 {
    class_3765 raid;
    protected class_3763(class_1299<? extends class_3763> type, class_1937 world) { super(type, world); }
    public boolean method_16482() { return raid != null && raid.method_16504(); }
}
