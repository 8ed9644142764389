// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback (Fabric).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1299;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_927;

public interface LivingEntityFeatureRendererRegistrationCallback {
    /**
     * Listeners run in registration order, without the event phases that Fabric's events support.
     */
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(listeners -> (entityType, entityRenderer, registrationHelper, context) ->
            listeners.forEach(listener -> listener.registerRenderers(entityType, entityRenderer, registrationHelper, context)));

    void registerRenderers(class_1299<?> entityType, class_927<?, ?, ?> entityRenderer, RegistrationHelper registrationHelper,
            class_5617.class_5618 context);

    interface RegistrationHelper {
        void register(class_3887<?, ?> featureRenderer);
    }
}
