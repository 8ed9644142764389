// Stand-in for net.minecraft.client.render.entity.equipment.EquipmentModel (EquipmentModel).
package net.minecraft;

public final class class_10186 {
    /**
     * Only two layer types here; Minecraft's enum has more.
     */
    public enum class_10190 {
        field_54125,
        field_54126
    }
}
