// Stand-in for Minecraft's PlayerTeam: a scoreboard team with display name, colour, rules and member names.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private ChatFormatting color = ChatFormatting.RESET;
    private boolean allowFriendlyFire = true;
    private boolean seeFriendlyInvisibles = true;
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public String m_5758_() { return name; }

    /** getDisplayName: the display name, without colour. */
    public Component m_83364_() { return displayName; }

    /** setDisplayName. */
    public void m_83353_(Component displayName) {
        if (displayName == null) throw new IllegalArgumentException("Name cannot be null");
        this.displayName = displayName;
    }

    @Override
    public Collection<String> m_6809_() { return players; }

    @Override
    public MutableComponent getFormattedName(Component name) {
        // The game also puts the team's prefix and suffix around the name; this stub has neither.
        MutableComponent formatted = Component.m_237119_().m_7220_(name);
        return color == ChatFormatting.RESET ? formatted : formatted.m_130940_(color);
    }

    /** The name formatted for the team, or the plain name without a team. */
    public static MutableComponent formatNameForTeam(Team team, Component name) {
        return team == null ? Component.m_237119_().m_7220_(name) : team.getFormattedName(name);
    }

    @Override
    public boolean isAllowFriendlyFire() { return allowFriendlyFire; }

    /** setAllowFriendlyFire. */
    public void m_83355_(boolean allow) {
        // The game's setters tell the scoreboard that the team changed; these only store the
        // value.
        this.allowFriendlyFire = allow;
    }

    @Override
    public boolean canSeeFriendlyInvisibles() { return seeFriendlyInvisibles; }

    /** setSeeFriendlyInvisibles. */
    public void m_83362_(boolean see) {
        this.seeFriendlyInvisibles = see;
    }

    @Override
    public Visibility m_7470_() { return nameTagVisibility; }

    /** setNameTagVisibility. */
    public void m_83346_(Visibility visibility) {
        this.nameTagVisibility = visibility;
    }

    @Override
    public ChatFormatting m_7414_() { return color; }

    /** setColor. */
    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }
}
