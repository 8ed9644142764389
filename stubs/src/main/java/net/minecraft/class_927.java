// Stand-in for net.minecraft.client.render.entity.MobEntityRenderer (MobEntityRenderer).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public abstract class class_927<T extends class_1308, S extends class_10042, M extends class_583<? super S>> implements class_3883<S, M> {
    private final M model;
    /** Stand-in: the feature renderers added to this renderer. */
    public final List<class_3887<?, ?>> features = new ArrayList<>();

    /** Building the renderer fires Fabric's feature renderer registration for its entity type. */
    protected class_927(class_5617.class_5618 context, M model, class_1299<T> type) {
        this.model = model;
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(type, this, features::add, context);
    }

    @Override
    public M method_4038() {
        return model;
    }
}
