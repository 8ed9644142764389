/*
 * Declares the tag keys the mod reads: item tags for defensive gear and supplies, entity type tags
 * for aggressors and for allied and ignored entities, and a block tag for repairable blocks. Each
 * is a key in the defensivemod namespace; the entries a tag holds come from data-pack tag files,
 * not from this code.
 */
package com.example.defmod.registry;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ModTags {
    public static final class_6862<class_1792> DEFENSIVE_WEAPONS = of(class_7924.field_41197, "defensive_weapons");
    public static final class_6862<class_1792> DEFENSIVE_SHIELDS = of(class_7924.field_41197, "defensive_shields");
    public static final class_6862<class_1792> DEFENSIVE_ARMOR = of(class_7924.field_41197, "defensive_armor");
    public static final class_6862<class_1792> RANGED_WEAPONS = of(class_7924.field_41197, "ranged_weapons");
    public static final class_6862<class_1792> RANGED_AMMUNITION = of(class_7924.field_41197, "ranged_ammunition");
    public static final class_6862<class_1792> SUPPORT_SUPPLIES = of(class_7924.field_41197, "support_supplies");
    public static final class_6862<class_1299<?>> AGGRESSORS = of(class_7924.field_41266, "aggressors");
    public static final class_6862<class_1299<?>> HIGH_THREAT_AGGRESSORS =
            of(class_7924.field_41266, "high_threat_aggressors");
    public static final class_6862<class_1299<?>> IGNORED_ENTITIES = of(class_7924.field_41266, "ignored_entities");
    public static final class_6862<class_1299<?>> ALLIED_ENTITIES = of(class_7924.field_41266, "allied_entities");
    public static final class_6862<class_2248> REPAIRABLE_BLOCKS = of(class_7924.field_41254, "repairable_blocks");

    /**
     * The registry key parameter fixes the tag's element type, so an item tag cannot be built
     * against the entity type registry by mistake.
     */
    private static <T> class_6862<T> of(class_5321<? extends class_2378<T>> registry, String name) {
        return class_6862.method_40092(registry, class_2960.method_60654("defensivemod:" + name));
    }

    private ModTags() {
    }
}
