// Stand-in for net.minecraft.item.ModelTransformationMode (ModelTransformationMode).
package net.minecraft;

public enum class_811 {
    field_4320,
    field_4323
}
