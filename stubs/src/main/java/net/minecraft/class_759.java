// Stand-in for net.minecraft.client.render.item.HeldItemRenderer (HeldItemRenderer); records what it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_759 {
    public record Draw(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded) {
    }

    public final List<Draw> drawn = new ArrayList<>();

    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        // Only records the request; nothing is drawn.
        drawn.add(new Draw(entity, stack, mode, leftHanded));
    }
}
