// Stand-in for Minecraft's Scoreboard: teams by name, each entry's team, objectives, display slots and scores.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private static final Logger LOGGER = LoggerFactory.getLogger(Scoreboard.class);

    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Objective[] displayObjectives = new Objective[19];
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    /** getPlayerTeam: team by name, or null. */
    public PlayerTeam m_83489_(String name) {
        return teamsByName.get(name);
    }

    /** getPlayerTeams: live, read-only view of all teams. */
    public Collection<PlayerTeam> m_83491_() {
        return Collections.unmodifiableCollection(teamsByName.values());
    }

    /** addPlayerTeam: creates and registers a team; an existing one is returned with a warning. */
    public PlayerTeam m_83492_(String name) {
        PlayerTeam existing = teamsByName.get(name);
        if (existing != null) {
            LOGGER.warn("Scoreboard team '{}' already exists; this will be passed back", name);
            return existing;
        }
        PlayerTeam team = new PlayerTeam(this, name);
        // No team-added hook runs here, unlike the game's onTeamAdded, which ServerScoreboard uses
        // to send updates.
        teamsByName.put(name, team);
        return team;
    }

    /** removePlayerTeam: deletes the team and clears its members' team entries. */
    public void m_83475_(PlayerTeam team) {
        teamsByName.remove(team.m_5758_());
        for (String player : team.m_6809_()) teamsByPlayer.remove(player);
    }

    /** addPlayerToTeam: moves the entry to the team (off any other team first); true if added. */
    public boolean m_6546_(String player, PlayerTeam team) {
        if (m_83500_(player) != null) removePlayerFromTeam(player);
        teamsByPlayer.put(player, team);
        return team.m_6809_().add(player);
    }

    /** Removes the entry from whatever team it is on; false when on none. */
    public boolean removePlayerFromTeam(String player) {
        PlayerTeam team = m_83500_(player);
        if (team == null) return false;
        m_6519_(player, team);
        return true;
    }

    /** removePlayerFromTeam: throws IllegalStateException if the entry is not on that team. */
    public void m_6519_(String player, PlayerTeam team) {
        if (m_83500_(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '"
                    + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(player);
        team.m_6809_().remove(player);
    }

    /** getPlayersTeam: the entry's team, or null. */
    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }

    public Objective addObjective(String name, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(this, name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public void setDisplayObjective(int slot, Objective objective) {
        displayObjectives[slot] = objective;
    }

    /** getDisplayObjective: objective in a display slot (0 list, 1 sidebar, 2 below name), or null. */
    public Objective m_83416_(int slot) {
        // An out-of-range slot gives null here, whereas the game indexes the array directly and
        // throws.
        return slot >= 0 && slot < displayObjectives.length ? displayObjectives[slot] : null;
    }

    /** getOrCreatePlayerScore: the holder's score, created at 0 if missing. */
    public Score m_83471_(String player, Objective objective) {
        return scores.computeIfAbsent(player, key -> new HashMap<>())
                .computeIfAbsent(objective, key -> new Score(objective, player));
    }
}
