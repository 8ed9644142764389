// Stand-in for net.minecraft.client.model.Model (Model).
package net.minecraft;

public abstract class class_3879 {
    /** The baked root part the model was built from. */
    public final class_630 root;

    protected class_3879(class_630 root) {
        this.root = root;
    }
}
