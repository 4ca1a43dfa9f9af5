// Stand-in for Minecraft's BlockHitResult (a ray's hit on a block face; plain, for the console and tests).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    /**
     * The inside argument is dropped, so unlike the game's BlockHitResult there is no isInside and
     * no miss type.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** getBlockPos */
    public BlockPos m_82425_() {
        return blockPos;
    }

    /** getDirection: the face that was hit. */
    public Direction m_82434_() {
        return direction;
    }

    @Override
    public String toString() {
        return "BlockHitResult{" + blockPos + " " + direction + " at " + f_82445_ + "}";
    }
}
