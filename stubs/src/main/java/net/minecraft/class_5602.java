// Stand-in for net.minecraft.client.render.entity.model.EntityModelLayers (EntityModelLayers).
package net.minecraft;

/**
 * A layer here is one string, while the game's layers pair an identifier with a layer name.
 */
public final class class_5602 {
    public static final class_5601 field_27645 = new class_5601("zombie_villager_inner_armor");
    public static final class_5601 field_27646 = new class_5601("zombie_villager_outer_armor");
    public static final class_5601 field_53012 = new class_5601("zombie_villager_baby_inner_armor");
    public static final class_5601 field_53013 = new class_5601("zombie_villager_baby_outer_armor");
}
