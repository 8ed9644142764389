// Stand-in for class_1676 (ProjectileEntity).
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    class_1297 owner;
    class_243 velocity = new class_243(0, 0, 0);
    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }
    /**
     * Divergence is ignored here; Minecraft adds random spread scaled by it.
     */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        velocity = new class_243(x, y, z).method_1029().method_1021(speed);
    }
}
