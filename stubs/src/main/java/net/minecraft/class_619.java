// Stand-in for net.minecraft.client.render.entity.model.ArmorEntityModel (biped armour model).
package net.minecraft;

public class class_619<S extends class_10042> extends class_572<S> {
    public class_619(class_630 root) {
        super(root);
    }

    /** Head follows the look angles (degrees), legs swing with the limb angle. */
    public void method_17135(S state) {
        field_3398.field_3675 = state.field_53447 * ((float) Math.PI / 180.0F);
        field_3398.field_3654 = state.field_53448 * ((float) Math.PI / 180.0F);
        float swing = (float) Math.cos(state.field_53450 * 0.6662F) * 1.4F * state.field_53451;
        field_3392.field_3654 = swing;
        field_3397.field_3654 = -swing;
    }
}
