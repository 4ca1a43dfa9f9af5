// Stand-in for Minecraft's MobRenderer (plain, for the console and tests): a living renderer for mobs; a mob
// shows its name tag only when it has a custom name.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends LivingEntityRenderer<T, M> {
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    protected boolean m_6512_(T entity) {
        // Any custom name passes here; Minecraft also needs the name set visible, or the mob to be
        // the one under the crosshair.
        return super.m_6512_(entity) && entity.m_7770_() != null;
    }
}
