package com.example.defmod.block;

import com.example.defmod.block.entity.ArmoryRackBlockEntity;
import com.example.defmod.content.InfrastructureType;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** The armory rack: an item used on it is stored for villagers to borrow. */
public class ArmoryRackBlock extends InfrastructureBlock implements class_2343 {
    public ArmoryRackBlock(class_4970.class_2251 settings) {
        super(InfrastructureType.ARMORY, settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ArmoryRackBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        // An empty hand, or a full rack, falls through to the plain use, which reports the settlement.
        if (world instanceof class_3218 && !stack.method_7960()
                && world.method_8321(pos) instanceof ArmoryRackBlockEntity rack && rack.insert(stack.method_7972())) {
            stack.method_7934(stack.method_7947());
            return class_1269.field_5812;
        }
        return class_1269.field_52423;
    }
}
