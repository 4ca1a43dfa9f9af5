// Stand-in for Minecraft's GoalSelector (plain, for the console and tests): runs goals by priority (lower number
// first); a goal starts when it can use and each of its flags is free or held by a worse-priority goal.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locked = new EnumMap<>(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            if (running) {
                running = false;
                goal.m_8041_();
            }
        }
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        // Sorted by priority here, while Minecraft keeps insertion order, lets priority decide
        // only which goal may replace which, and does not add the same goal twice.
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    /** removeGoal: stops it if running. */
    public void m_25363_(Goal goal) {
        for (Entry entry : List.copyOf(goals)) {
            if (entry.goal == goal) {
                entry.stop();
                goals.remove(entry);
            }
        }
        locked.values().removeIf(entry -> entry.goal == goal);
    }

    /** tick: stops goals that cannot continue, starts those that can, then ticks every running goal. */
    public void m_25373_() {
        for (Entry entry : List.copyOf(goals)) {
            // There are no disabled control flags here, so unlike Minecraft a running goal stops
            // only when it cannot continue.
            if (entry.running && !entry.goal.m_8045_()) {
                entry.stop();
            }
        }
        locked.values().removeIf(entry -> !entry.running);
        for (Entry entry : List.copyOf(goals)) {
            if (!entry.running && flagsFree(entry) && entry.goal.m_8036_()) {
                for (Goal.Flag flag : entry.goal.m_7684_()) {
                    Entry holder = locked.put(flag, entry);
                    if (holder != null) {
                        holder.stop();
                    }
                }
                entry.running = true;
                entry.goal.m_8056_();
            }
        }
        m_186081_(true);
    }

    private boolean flagsFree(Entry entry) {
        for (Goal.Flag flag : entry.goal.m_7684_()) {
            Entry holder = locked.get(flag);
            if (holder != null && !(holder.goal.m_6767_() && entry.priority < holder.priority)) {
                return false;
            }
        }
        return true;
    }

    /** tickRunningGoals: all running goals, or only those that need every tick. */
    public void m_186081_(boolean all) {
        for (Entry entry : List.copyOf(goals)) {
            if (entry.running && (all || entry.goal.m_183429_())) {
                entry.goal.m_8037_();
            }
        }
    }
}
