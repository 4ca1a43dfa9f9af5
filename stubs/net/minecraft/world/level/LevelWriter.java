// Stand-in for Minecraft's LevelWriter (changes blocks, adds entities; plain, for the console and tests).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** setBlock: flags 1 = neighbours, 2 = send to clients; false if unchanged or outside the build height. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** destroyBlock: breaks the block (replaced by air with flags 3). */
    boolean m_46961_(BlockPos pos, boolean dropBlock);

    /** addFreshEntity: false when rejected (e.g. an entity with that UUID is already here). */
    boolean m_7967_(Entity entity);
}
