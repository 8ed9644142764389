// Stand-in for net.minecraft.client.render.entity.model.EntityModelLayer (EntityModelLayer).
package net.minecraft;

public record class_5601(String name) {
}
