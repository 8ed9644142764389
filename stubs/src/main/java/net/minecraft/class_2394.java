// Stand-in for class_2394 (ParticleEffect).
package net.minecraft;

public interface class_2394 {
}
