/*
 * Runs the recruit's ranged attack on the entity from m_5448_, active while that entity is alive.
 * Each m_8037_ call first moves the recruit: it chases beyond 15 blocks or when out of sight,
 * backs off inside 5, and stands otherwise. It then steps a cooldown, a sight counter and a draw
 * counter that persist across calls. A shot needs five consecutive sighted calls plus drawTicks
 * calls of drawing, and then waits cooldownTicks calls. m_8041_ ends the drawing state and resets
 * the sight count.
 */
package com.welvatra.teams.recruit.goal;

import com.welvatra.teams.recruit.RecruitEntity;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/** Shoots the current target at range, drawing the bow for a set number of ticks first. */
public class RecruitRangedGoal extends Goal {

    private static final double RANGE = 15.0;
    private static final double TOO_CLOSE = 5.0;

    private final RecruitEntity recruit;
    private final int drawTicks;
    private final int cooldownTicks;
    private int draw;
    private int cooldown;
    private int seen;

    public RecruitRangedGoal(RecruitEntity recruit, int drawTicks, int cooldownTicks) {
        this.recruit = recruit;
        this.drawTicks = drawTicks;
        this.cooldownTicks = cooldownTicks;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = recruit.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        recruit.m_21561_(true);
        draw = 0;
    }

    @Override
    public void m_8041_() {
        recruit.m_21561_(false);
        recruit.setDrawing(false);
        recruit.m_5810_();
        seen = 0;
    }

    // draw and cooldown are counted per tick
    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = recruit.m_5448_();
        if (target == null) return;

        boolean sees = recruit.m_21574_().m_148306_(target);
        // seen counts consecutive calls in which m_148306_ reports the target, and any call
        // without it resets seen to 0.
        seen = sees ? seen + 1 : 0;
        double distanceSq = recruit.m_20280_(target);

        recruit.m_21563_().m_24960_(target, 30.0f, 30.0f);
        // Chasing covers both cases, so the recruit closes in until it sees the target and is
        // within 15 blocks.
        if (distanceSq > RANGE * RANGE || !sees) {
            recruit.m_21573_().m_5624_(target, 1.15);
        } else if (distanceSq < TOO_CLOSE * TOO_CLOSE) {
            // back away from a target that is too close
            double retreatX = recruit.m_20185_() - target.m_20185_();
            double retreatZ = recruit.m_20189_() - target.m_20189_();
            recruit.m_21573_().m_26519_(recruit.m_20185_() + retreatX, recruit.m_20186_(),
                    recruit.m_20189_() + retreatZ, 1.1);
        } else {
            recruit.m_21573_().m_26573_();
        }

        // The cooldown runs before the sight check, so it keeps counting down while the target is
        // hidden.
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        if (seen < 5) return; // wait for a few ticks of clear sight before drawing

        // A draw of zero marks the first call of a draw, so m_6672_ and setDrawing(true) happen
        // once per shot.
        if (draw == 0) {
            recruit.m_6672_(InteractionHand.MAIN_HAND);
            recruit.setDrawing(true);
        }
        draw++;
        // With drawTicks 20, draw counts 1..20 and the shot fires on the 20th counted call. Draw
        // then returns to 0, and the cooldown holds off the next draw for cooldownTicks calls.
        if (draw >= drawTicks) {
            recruit.m_5810_();
            recruit.setDrawing(false);
            recruit.m_6504_(target, RecruitEntity.fullDraw());
            draw = 0;
            cooldown = cooldownTicks;
        }
    }
}
