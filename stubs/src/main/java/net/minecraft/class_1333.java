// Stand-in for class_1333 (LookControl).
package net.minecraft;

public class class_1333 {
    public class_1297 lookTarget;
    /**
     * Only records the target; the entity is not rotated and the limits are ignored.
     */
    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) { lookTarget = entity; }
}
