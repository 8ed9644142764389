// Stand-in for class_1413 (MobVisibilityCache).
package net.minecraft;

public class class_1413 {
    private final class_1308 mob;
    class_1413(class_1308 mob) { this.mob = mob; }
    /**
     * Any non-air block on the eye line blocks sight; nothing is cached.
     */
    public boolean method_6369(class_1297 entity) {
        class_243 from = mob.method_33571();
        class_243 segment = entity.method_33571().method_1020(from);
        int samples = (int) Math.ceil(Math.sqrt(segment.method_1027()) * 4.0);
        for (int i = 1; i < samples; i++) {
            class_2338 pos = class_2338.method_49638(from.method_1019(segment.method_1021((double) i / samples)));
            if (!mob.method_37908().method_8320(pos).method_27852(class_2246.field_10124)) return false;
        }
        return true;
    }
}
