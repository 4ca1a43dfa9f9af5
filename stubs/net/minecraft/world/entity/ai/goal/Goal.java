// Stand-in for Minecraft's Goal (plain, for the console and tests): one AI behaviour with control flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }

    /** canUse: whether the goal may start. */
    public abstract boolean m_8036_();

    /** canContinueToUse: default canUse(). */
    public boolean m_8045_() {
        return m_8036_();
    }

    /** isInterruptable: a goal of a better priority may take its flags. */
    public boolean m_6767_() {
        return true;
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick: false means tick() runs every other game tick. */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** getFlags */
    public EnumSet<Flag> m_7684_() {
        return flags;
    }
}
