/*
 * Creates the mod's three blocks, the armory rack's block entity type and a block item for each
 * block, then registers them all under defensivemod ids when register is called. The blocks are
 * built in static fields, so their settings must already carry their registry keys at that point.
 */
package com.example.defmod.registry;

import com.example.defmod.block.ArmoryRackBlock;
import com.example.defmod.block.InfrastructureBlock;
import com.example.defmod.block.entity.ArmoryRackBlockEntity;
import com.example.defmod.content.InfrastructureType;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {
    public static final class_2248 GUARD_POST =
            new InfrastructureBlock(InfrastructureType.GUARD_POST, settings("guard_post"));
    public static final class_2248 SHELTER_MARKER =
            new InfrastructureBlock(InfrastructureType.SHELTER, settings("shelter_marker"));
    public static final class_2248 ARMORY_RACK = new ArmoryRackBlock(settings("armory_rack"));
    /**
     * Declared after ARMORY_RACK because static fields initialize from top to bottom and the
     * builder needs the rack block to exist already.
     */
    public static final class_2591<ArmoryRackBlockEntity> ARMORY_RACK_BLOCK_ENTITY =
            FabricBlockEntityTypeBuilder.create(ArmoryRackBlockEntity::new, ARMORY_RACK).build();

    public static void register() {
        register("guard_post", GUARD_POST);
        register("shelter_marker", SHELTER_MARKER);
        register("armory_rack", ARMORY_RACK);
        // The block entity type shares the id armory_rack with its block.
        class_2378.method_10230(class_7923.field_41181, id("armory_rack"), ARMORY_RACK_BLOCK_ENTITY);
    }

    private static void register(String name, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, id(name), block);
        // Each block gets a class_1747 item with the same id, whose settings carry a key under
        // class_7924.field_41197, the same registry key ModTags uses for item tags.
        class_2378.method_10230(class_7923.field_41178, id(name), new class_1747(block,
                new class_1792.class_1793().method_63686(class_5321.method_29179(class_7924.field_41197, id(name)))));
    }

    /** Blocks and items are given their registry key before they are built (1.21.2+). */
    private static class_4970.class_2251 settings(String name) {
        return class_4970.class_2251.method_9637()
                .method_63500(class_5321.method_29179(class_7924.field_41254, id(name)));
    }

    private static class_2960 id(String name) {
        return class_2960.method_60654("defensivemod:" + name);
    }

    private ModBlocks() {
    }
}
