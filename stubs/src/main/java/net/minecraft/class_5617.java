// Stand-in for net.minecraft.client.render.entity.EntityRendererFactory (EntityRendererFactory).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_5617 {
    /** The factory context: one baked part per model layer, one render dispatcher and one equipment renderer. */
    final class class_5618 {
        private final Map<class_5601, class_630> parts = new HashMap<>();
        private final class_898 renderDispatcher = new class_898();
        private final class_10197 equipmentRenderer = new class_10197();

        public class_630 method_32167(class_5601 layer) {
            return parts.computeIfAbsent(layer, key -> new class_630());
        }

        public class_898 method_32166() {
            return renderDispatcher;
        }

        public class_10197 method_64072() {
            return equipmentRenderer;
        }
    }
}
