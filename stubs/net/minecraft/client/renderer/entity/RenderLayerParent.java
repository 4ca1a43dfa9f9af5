// Stand-in for Minecraft's RenderLayerParent (plain, for the console and tests): what a render layer asks of
// the renderer it belongs to.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    // getModel()
    M m_7200_();

    // getTextureLocation(T)
    ResourceLocation m_5478_(T entity);
}
