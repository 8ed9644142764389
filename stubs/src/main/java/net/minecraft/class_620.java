// Stand-in for net.minecraft.client.render.entity.model.VillagerResemblingModel (villager model).
package net.minecraft;

import org.joml.Quaternionf;

public class class_620 extends class_583<class_10080> {
    /** Crossed arms. */
    private final class_630 field_55117 = new class_630();

    public class_620(class_630 root) {
        super(root);
    }

    /** Rest pose of the crossed arms for this frame. */
    public void method_62123(class_10080 state) {
        field_55117.field_3654 = -0.75F;
        field_55117.field_3675 = 0.0F;
        field_55117.field_3674 = 0.0F;
    }

    /** Moves to the arms' pivot and turns by their rotation. */
    public void method_65191(class_4587 matrices) {
        matrices.method_46416(0.0F, 0.1875F, -0.0625F);
        matrices.method_22907(new Quaternionf().rotationZYX(field_55117.field_3674, field_55117.field_3675, field_55117.field_3654));
    }
}
