// Stand-in for net.minecraft.client.render.entity.state.EntityRenderState (EntityRenderState).
package net.minecraft;

public class class_10017 {
    public boolean field_53333;
    public float field_53328;
    public boolean field_53334;
}
