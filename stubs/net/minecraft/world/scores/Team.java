// Stand-in for Minecraft's scoreboard Team: name, members, colour and the visibility/friendly-fire rules.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.Collection;

/**
 * The game's Team also has collision and death-message rules; this stub has neither.
 */
public abstract class Team {
    /** Teams are allied when they are the same team. */
    public boolean isAlliedTo(Team other) {
        return other != null && this == other;
    }

    /** getName. */
    public abstract String m_5758_();

    /** The name shown in the team's colour. */
    public abstract MutableComponent getFormattedName(Component name);

    public abstract boolean canSeeFriendlyInvisibles();

    public abstract boolean isAllowFriendlyFire();

    /** getNameTagVisibility. */
    public abstract Visibility m_7470_();

    /** getColor: RESET when the team has no colour. */
    public abstract ChatFormatting m_7414_();

    /** getPlayers: the live member-name set. */
    public abstract Collection<String> m_6809_();

    public enum Visibility {
        ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM
    }
}
