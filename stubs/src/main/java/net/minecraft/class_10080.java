// Stand-in for net.minecraft.client.render.entity.state.VillagerEntityRenderState (villager render state).
package net.minecraft;

public class class_10080 extends class_10042 {
    public class_3850 field_53606;
}
