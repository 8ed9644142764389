// Stand-in for net.minecraft.client.render.VertexConsumerProvider (VertexConsumerProvider); only passed through.
package net.minecraft;

public interface class_4597 {
}
