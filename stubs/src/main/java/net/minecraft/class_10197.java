// Stand-in for net.minecraft.client.render.entity.equipment.EquipmentRenderer (EquipmentRenderer); records what it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10197 {
    public record Draw(class_10186.class_10190 layer, class_5321<?> assetKey, class_3879 model, class_1799 stack) {
    }

    public final List<Draw> drawn = new ArrayList<>();

    /**
     * Records the request instead of drawing; matrices, buffers and light are ignored.
     */
    public void method_64077(class_10186.class_10190 layer, class_5321<?> assetKey, class_3879 model, class_1799 stack,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        drawn.add(new Draw(layer, assetKey, model, stack));
    }
}
