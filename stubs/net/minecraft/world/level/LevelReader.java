// Stand-in for Minecraft's LevelReader (read access to a level; plain, for the console and tests).
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface LevelReader extends CollisionGetter {
    /** isClientSide */
    boolean m_5776_();

    /** registryAccess */
    RegistryAccess m_9598_();
}
