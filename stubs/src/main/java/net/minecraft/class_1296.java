// Stand-in for class_1296 (PassiveEntity).
package net.minecraft;

public abstract class class_1296 extends class_1308 {
    /**
     * A plain flag; PassiveEntity derives it from breeding age.
     */
    private boolean baby;
    protected class_1296(class_1299<? extends class_1296> type, class_1937 world) { super(type, world); }
    @Override public boolean method_6109() { return baby; }
    public void method_7217(boolean baby) { this.baby = baby; }
}
