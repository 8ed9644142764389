// Stand-in for class_3419 (SoundCategory).
package net.minecraft;

public enum class_3419 {
    field_15254
}
