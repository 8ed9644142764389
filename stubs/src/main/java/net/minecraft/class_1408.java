// Stand-in for class_1408 (EntityNavigation): each tick moves its mob 0.5 * speed blocks.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_243 destination;
    private class_1297 followed;
    private double speed;
    class_1408(class_1308 mob) { this.mob = mob; }
    public void method_6340() { destination = null; followed = null; }
    public boolean method_6337(double x, double y, double z, double speed) {
        class_243 target = new class_243(x, y, z);
        if (mob.method_5707(target) > 4096.0) return false;
        method_6340();
        destination = target;
        this.speed = speed;
        return true;
    }
    public boolean method_6335(class_1297 entity, double speed) {
        if (method_6349(entity, 0) == null) return false;
        method_6340();
        followed = entity;
        this.speed = speed;
        return true;
    }
    /**
     * No pathfinding: any entity within 64 blocks gets a reachable path, whatever blocks lie
     * between and whatever the distance argument.
     */
    public class_11 method_6349(class_1297 entity, int distance) {
        return mob.method_5858(entity) > 4096.0 ? null : new class_11(true, 0.0F);
    }
    /**
     * Moves in a straight line through blocks, stopping 1 block short of a followed entity.
     */
    public void method_6360() {
        if (followed != null && !followed.method_5805()) followed = null;
        class_243 target = followed != null ? followed.method_19538() : destination;
        if (target == null) return;
        class_243 offset = target.method_1020(mob.method_19538());
        double left = Math.sqrt(offset.method_1027()) - (followed != null ? 1.0 : 0.0);
        double step = Math.min(0.5 * speed, left);
        if (step > 0) {
            class_243 next = mob.method_19538().method_1019(offset.method_1029().method_1021(step));
            mob.method_5814(next.field_1352, next.field_1351, next.field_1350);
        }
        if (followed == null && step >= left) destination = null;
    }
}
