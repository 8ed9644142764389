// Stand-in for net.minecraft.client.render.entity.VillagerEntityRenderer (VillagerEntityRenderer).
package net.minecraft;

public class class_963 extends class_927<class_1646, class_10080, class_620> {
    public class_963(class_5617.class_5618 context) {
        super(context, new class_620(new class_630()), class_1299.field_6077);
    }

    /**
     * Skips the superclass state update the game's renderer calls first.
     */
    public void method_62567(class_1646 villager, class_10080 state, float tickDelta) {
        state.field_53457 = villager.method_6109();
        state.field_53606 = villager.method_7231();
    }
}
