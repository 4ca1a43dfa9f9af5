// Stand-in for Minecraft's VoxelShape (a block-local shape made of boxes; plain, for the console and tests).
package net.minecraft.world.phys.shapes;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** toAabbs: the boxes in block-local coordinates (0..1). */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /**
     * clip: the first hit of the segment from-to on this shape placed at pos; null on a miss. A start
     * inside the shape is a hit at the start point.
     */
    @Nullable
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // The game tests a point nudged a thousandth along the segment and gives null for a
            // near-zero segment; here the start itself is tested and becomes the hit location.
            if (box.m_82390_(from)) {
                Vec3 d = to.m_82546_(from);
                return new BlockHitResult(from, Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(),
                        pos, true);
            }
            BlockHitResult hit = box.clipBlock(from, to, pos);
            if (hit != null) {
                double dist = hit.m_82450_().m_82557_(from);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = hit;
                }
            }
        }
        return best;
    }

    /** Whether the shape covers the whole unit square of that face of the block. */
    public boolean isFullFace(Direction face) {
        final double eps = 1.0E-7;
        for (AABB b : boxes) {
            boolean touches = switch (face) {
                case DOWN -> b.f_82289_ <= eps;
                case UP -> b.f_82292_ >= 1 - eps;
                case NORTH -> b.f_82290_ <= eps;
                case SOUTH -> b.f_82293_ >= 1 - eps;
                case WEST -> b.f_82288_ <= eps;
                case EAST -> b.f_82291_ >= 1 - eps;
            };
            boolean covers = switch (face.m_122434_()) {
                case Y -> b.f_82288_ <= eps && b.f_82291_ >= 1 - eps && b.f_82290_ <= eps && b.f_82293_ >= 1 - eps;
                case Z -> b.f_82288_ <= eps && b.f_82291_ >= 1 - eps && b.f_82289_ <= eps && b.f_82292_ >= 1 - eps;
                case X -> b.f_82289_ <= eps && b.f_82292_ >= 1 - eps && b.f_82290_ <= eps && b.f_82293_ >= 1 - eps;
            };
            // Only a single box covering the face counts, whereas the game's Block.isFaceFull also
            // counts a face covered by several boxes together.
            if (touches && covers) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
