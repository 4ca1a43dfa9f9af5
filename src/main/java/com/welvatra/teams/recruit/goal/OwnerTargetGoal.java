package com.welvatra.teams.recruit.goal;

import com.welvatra.teams.recruit.RecruitEntity;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Adopts what the owner hurt, or what hurt them, as this recruit's target. */
public class OwnerTargetGoal extends TargetGoal {

    private final RecruitEntity recruit;
    private final boolean defend;
    private LivingEntity candidate;
    private int seenTimestamp;

    /** @param defend {@code true} to target the owner's attacker, {@code false} to target what the owner attacked. */
    public OwnerTargetGoal(RecruitEntity recruit, boolean defend) {
        super(recruit, false);
        this.recruit = recruit;
        this.defend = defend;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        ServerPlayer owner = recruit.owner();
        if (owner == null) return false;
        // Target and time come from the same source, so the timestamp always belongs to the chosen
        // hit.
        candidate = defend ? owner.m_21188_() : owner.m_21214_();
        int when = defend ? owner.m_21213_() : owner.m_21215_();
        return candidate != null
                && when != seenTimestamp // skip a hit that was already acted on
                && !recruit.m_7307_(candidate)
                && m_26150_(candidate, TargetingConditions.f_26872_);
    }

    @Override
    public void m_8056_() {
        recruit.m_6710_(candidate);
        ServerPlayer owner = recruit.owner();
        if (owner != null) {
            // Recording the hit time here keeps m_8036_ from adopting the same hit again.
            seenTimestamp = defend ? owner.m_21213_() : owner.m_21215_();
        }
        super.m_8056_();
    }
}
