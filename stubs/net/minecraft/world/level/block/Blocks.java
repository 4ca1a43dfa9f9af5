// Stand-in for Minecraft's Blocks (the few vanilla blocks the stand-in world needs: air and the stone floor).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Both strengths are 1.5 here; Minecraft's stone resists explosions at 6.
 */
public final class Blocks {
    /** AIR: no collision, replaceable. */
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_()
            .noCollission().air().replaceable()).named("minecraft:air");
    /** STONE: the full solid block the flat world is made of below y = 0. */
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.STONE).m_60978_(1.5F)).named("minecraft:stone");

    private Blocks() {
    }
}
