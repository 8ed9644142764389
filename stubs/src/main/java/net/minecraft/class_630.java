// Stand-in for net.minecraft.client.model.ModelPart (ModelPart).
package net.minecraft;

public class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public boolean field_3665 = true;
}
