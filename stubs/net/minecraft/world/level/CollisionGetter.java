// Stand-in for Minecraft's CollisionGetter (free-space checks against block collision shapes; plain, for the console and tests).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    /** noCollision: true when the box overlaps no block's collision shape (the entity is not used). */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        // The entity is ignored, and so are the world border and other entities' hard shapes,
        // which Minecraft's check also counts.
        return m_45772_(box);
    }

    /** noCollision(AABB) */
    default boolean m_45772_(AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB local : m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                        if (local.m_82386_(x, y, z).m_82381_(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
