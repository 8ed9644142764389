// Stand-in for net.minecraft.client.render.entity.state.ZombieVillagerRenderState (armour model state).
package net.minecraft;

public class class_10087 extends class_10042 {
    public class_3850 field_53636;
}
