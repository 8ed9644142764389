// Stand-in for class_2398 (ParticleTypes).
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11201 = new class_2394() {
    };
}
