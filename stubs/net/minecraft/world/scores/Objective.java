// Stand-in for Minecraft's scoreboard Objective: a named score with a display name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final Component displayName;

    /**
     * Unlike the game's Objective, this one has no criteria or render type.
     */
    public Objective(Scoreboard scoreboard, String name, Component displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    public String getName() { return name; }

    /** getDisplayName. */
    public Component m_83322_() { return displayName; }
}
