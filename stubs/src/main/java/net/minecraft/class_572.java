// Stand-in for net.minecraft.client.render.entity.model.BipedEntityModel (BipedEntityModel).
package net.minecraft;

public class class_572<S extends class_10042> extends class_583<S> {
    public final class_630 field_3398 = new class_630();
    public final class_630 field_3394 = new class_630();
    public final class_630 field_3391 = new class_630();
    public final class_630 field_3392 = new class_630();
    public final class_630 field_3397 = new class_630();

    public class_572(class_630 root) {
        super(root);
    }

    /**
     * Sets five parts; the game's biped model toggles seven, both arms included.
     */
    public void method_2805(boolean visible) {
        for (class_630 part : new class_630[] {field_3398, field_3394, field_3391, field_3392, field_3397}) {
            part.field_3665 = visible;
        }
    }
}
