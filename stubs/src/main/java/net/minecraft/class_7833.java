// Stand-in for net.minecraft.util.math.RotationAxis (RotationAxis).
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40714 = radians -> new Quaternionf().rotationX(radians);
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);
}
