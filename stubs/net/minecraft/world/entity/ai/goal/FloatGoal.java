// Stand-in for Minecraft's FloatGoal (plain, for the console and tests): swims upward while in a fluid.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_20069_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (mob.m_217043_().m_188501_() < 0.8F) {
            // Lifts the mob 0.1 blocks directly, while Minecraft's FloatGoal makes it jump through
            // its jump control.
            mob.m_6034_(mob.m_20185_(), mob.m_20186_() + 0.1, mob.m_20189_());
        }
    }
}
