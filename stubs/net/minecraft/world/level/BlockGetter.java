// Stand-in for Minecraft's BlockGetter (reads blocks, and the block ray helpers; plain, for the console and tests).
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState */
    FluidState m_6425_(BlockPos pos);

    /** clipWithInteractionOverride: the segment against the shape placed at pos; null on a miss. */
    @Nullable
    default BlockHitResult m_45558_(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        // The state is ignored; Minecraft's version also clips the block's interaction shape and
        // may take its nearer face.
        return shape.m_83220_(from, to, pos);
    }

    /**
     * Stand-in sensing ray: the first block whose collision shape the segment from-to hits, or
     * null when the way is clear.
     */
    @Nullable
    default BlockHitResult clip(Vec3 from, Vec3 to) {
        // Takes two points instead of Minecraft's ClipContext and checks no fluids; where
        // Minecraft returns a miss result, this gives null.
        return m_151361_(from, to, this, (level, pos) -> {
            BlockState state = level.m_8055_(pos);
            return state.m_60812_(level, pos).m_83220_(from, to, pos);
        }, level -> null);
    }

    /**
     * traverseBlocks: visits every block cell the segment from-to passes through, in order; the
     * first non-null tester result is returned, else onFail's (at once when from equals to).
     */
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> tester, Function<C, T> onFail) {
        if (from.equals(to)) {
            return onFail.apply(context);
        }
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        T result = tester.apply(context, new BlockPos(x, y, z));
        if (result != null) {
            return result;
        }
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        // Segment fraction needed to cross one whole cell along each axis, and to reach the next boundary.
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? 1.0 - frac(from.f_82479_) : frac(from.f_82479_));
        double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? 1.0 - frac(from.f_82480_) : frac(from.f_82480_));
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? 1.0 - frac(from.f_82481_) : frac(from.f_82481_));
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        while (nextX <= 1.0 || nextY <= 1.0 || nextZ <= 1.0) {
            if (nextX < nextY && nextX < nextZ) {
                x += stepX;
                nextX += deltaX;
            } else if (nextY < nextZ) {
                y += stepY;
                nextY += deltaY;
            } else {
                z += stepZ;
                nextZ += deltaZ;
            }
            result = tester.apply(context, new BlockPos(x, y, z));
            if (result != null) {
                return result;
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
        }
        return onFail.apply(context);
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }
}
