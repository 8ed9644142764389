// Stand-in for net.minecraft.client.render.entity.state.LivingEntityRenderState (LivingEntityRenderState).
package net.minecraft;

public class class_10042 extends class_10017 {
    public float field_53446;
    public float field_53447;
    public float field_53448;
    public float field_53450;
    public float field_53451;
    public float field_53453 = 1.0F;
    public float field_53454 = 1.0F;
    public boolean field_53457;
}
