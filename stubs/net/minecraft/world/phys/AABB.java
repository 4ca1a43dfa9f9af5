// Stand-in for Minecraft's AABB (an axis-aligned box; plain, for the console and tests).
package net.minecraft.world.phys;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    /** minX */
    public final double f_82288_;
    /** minY */
    public final double f_82289_;
    /** minZ */
    public final double f_82290_;
    /** maxX */
    public final double f_82291_;
    /** maxY */
    public final double f_82292_;
    /** maxZ */
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The unit box of a block position. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** minmax: the smallest box containing both. */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** move: shifted copy. */
    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    /** intersects: overlap with a positive volume (touching faces do not count). */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** contains(Vec3) */
    public boolean m_82390_(Vec3 p) {
        return p.f_82479_ >= f_82288_ && p.f_82479_ < f_82291_ && p.f_82480_ >= f_82289_ && p.f_82480_ < f_82292_
                && p.f_82481_ >= f_82290_ && p.f_82481_ < f_82293_;
    }

    /**
     * Stand-in helper: where the segment from-to first enters this box, with the face it crosses,
     * as a hit on block pos; null when it misses or starts inside.
     */
    @Nullable
    public BlockHitResult clipBlock(Vec3 from, Vec3 to, BlockPos pos) {
        double[] mins = {f_82288_, f_82289_, f_82290_};
        double[] maxs = {f_82291_, f_82292_, f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        Direction[] negFaces = {Direction.WEST, Direction.DOWN, Direction.NORTH};
        Direction[] posFaces = {Direction.EAST, Direction.UP, Direction.SOUTH};
        double tEnter = -Double.MAX_VALUE;
        double tExit = Double.MAX_VALUE;
        Direction face = null;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < mins[axis] || start[axis] > maxs[axis]) return null;
                continue;
            }
            double t1 = (mins[axis] - start[axis]) / delta[axis];
            double t2 = (maxs[axis] - start[axis]) / delta[axis];
            double near = Math.min(t1, t2);
            if (near > tEnter) {
                tEnter = near;
                face = delta[axis] > 0 ? negFaces[axis] : posFaces[axis];
            }
            tExit = Math.min(tExit, Math.max(t1, t2));
            if (tEnter > tExit) return null;
        }
        if (face == null || tEnter < 0.0 || tEnter > 1.0) return null;
        Vec3 hit = new Vec3(start[0] + delta[0] * tEnter, start[1] + delta[1] * tEnter, start[2] + delta[2] * tEnter);
        return new BlockHitResult(hit, face, pos, false);
    }

    @Override
    public boolean equals(Object o) {
        // Compares bounds with ==, unlike the game's AABB, which uses Double.compare, so here 0.0
        // equals -0.0 and a NaN bound never equals itself.
        return o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }

    @Override
    public int hashCode() {
        return Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> ["
                + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
