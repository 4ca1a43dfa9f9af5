/*
 * Keeps a recruit close to the player from recruit.owner(). m_8036_ only accepts an owner at least
 * 6 blocks away and stores them in the owner field. m_8045_ keeps going while that owner is still
 * valid, in the same level and beyond 3 blocks. m_8041_ clears the field. m_8037_ reads the stored
 * owner, so it depends on m_8036_ having run first. It paths toward the owner every ten calls, or
 * calls teleportToOwner past 24 blocks.
 */
package com.welvatra.teams.recruit.goal;

import com.welvatra.teams.recruit.RecruitEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

/** Keeps a recruit near its owner, teleporting when it falls far behind. */
public class FollowOwnerGoal extends Goal {

    /**
     * START and STOP give a band: following begins beyond 6 blocks and ends within 3, so the
     * recruit doesn't flip on and off at one distance. Both are compared squared, e.g. 6*6 = 36.
     */
    private static final double START = 6.0;
    private static final double STOP = 3.0;
    private static final double TELEPORT = 24.0;

    private final RecruitEntity recruit;
    private ServerPlayer owner;
    private int repath;

    public FollowOwnerGoal(RecruitEntity recruit) {
        this.recruit = recruit;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // A recruit that is holding never starts following.
        if (recruit.holding()) return false;
        var candidate = recruit.owner();
        if (candidate == null || candidate.m_5833_() || recruit.m_20280_(candidate) < START * START) return false;
        owner = candidate;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !recruit.holding() && owner != null && owner.m_6084_()
                && owner.m_9236_() == recruit.m_9236_()
                && recruit.m_20280_(owner) > STOP * STOP;
    }

    @Override
    public void m_8056_() {
        // Zero makes the first m_8037_ call decrement to -1 and path at once, instead of waiting
        // ten calls.
        repath = 0;
    }

    @Override
    public void m_8041_() {
        // With owner null, m_8045_ returns false until m_8036_ stores an owner again.
        owner = null;
        recruit.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        recruit.m_21563_().m_24960_(owner, 10.0f, recruit.m_8132_());
        // After each repath the counter restarts at 10, so pathing happens once per ten calls
        // while the look step above runs on every call.
        if (--repath > 0) return;
        repath = 10;
        double distanceSq = recruit.m_20280_(owner);
        // Beyond 24 blocks (576 squared) the recruit teleports instead of pathing, unless m_20159_
        // is true for the owner.
        if (distanceSq > TELEPORT * TELEPORT && !owner.m_20159_()) {
            teleportToOwner(recruit, owner);
        } else {
            // Speed is 1.35 when m_20142_ holds for the owner, otherwise 1.15.
            recruit.m_21573_().m_5624_(owner, owner.m_20142_() ? 1.35 : 1.15);
        }
    }

    /** Moves the recruit to a free spot beside the owner; returns whether one was found. */
    public static boolean teleportToOwner(RecruitEntity recruit, ServerPlayer owner) {
        BlockPos base = owner.m_20183_();
        // Up to 12 random x/z offsets within -3..3 are tried. Each is tested one block above,
        // level with and one below the owner's block, top first.
        for (int attempt = 0; attempt < 12; attempt++) {
            int dx = recruit.m_217043_().m_216332_(-3, 3);
            int dz = recruit.m_217043_().m_216332_(-3, 3);
            // Offsets with both |dx| and |dz| under 2 are rejected, so the spot is at least two
            // blocks off on one axis. A rejected draw still uses up one of the 12 attempts.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            for (int dy = 1; dy >= -1; dy--) {
                BlockPos pos = base.m_7918_(dx, dy, dz);
                if (standable(recruit, pos)) {
                    // Centres the recruit on the block and keeps its current rotation, then stops
                    // its current path.
                    recruit.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                            recruit.m_146908_(), recruit.m_146909_());
                    recruit.m_21573_().m_26573_();
                    return true;
                }
            }
        }
        // All 12 attempts failed, and the recruit is left where it was.
        return false;
    }

    private static boolean standable(RecruitEntity recruit, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // The spot needs the block below to pass m_60783_ for its UP face and the spot's m_6425_
        // state to pass m_76178_. It also needs the recruit's box, shifted by the offset from its
        // position to the spot's centre, to pass m_45756_.
        if (!recruit.m_9236_().m_8055_(below).m_60783_(recruit.m_9236_(), below, Direction.UP)) {
            return false;
        }
        if (!recruit.m_9236_().m_6425_(pos).m_76178_()) return false;
        return recruit.m_9236_().m_45756_(recruit,
                recruit.m_20191_().m_82386_(pos.m_123341_() + 0.5 - recruit.m_20185_(),
                        pos.m_123342_() - recruit.m_20186_(), pos.m_123343_() + 0.5 - recruit.m_20189_()));
    }
}
