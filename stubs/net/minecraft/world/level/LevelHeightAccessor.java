// Stand-in for Minecraft's LevelHeightAccessor (the build height range; plain, for the console and tests).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    /** Lowest buildable y (inclusive). */
    int m_141937_();

    /** Number of buildable layers. */
    /** getHeight */
    int m_141928_();

    /** First y above the buildable range (exclusive). */
    default int m_151558_() {
        return m_141937_() + m_141928_();
    }

    /** isOutsideBuildHeight(int) */
    default boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    /** isOutsideBuildHeight */
    default boolean m_151570_(BlockPos pos) {
        return m_151562_(pos.m_123342_());
    }
}
