// Stand-in for Minecraft's EntityGetter (entity lookups; plain, for the console and tests).
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** players: the players in this level. */
    List<? extends Player> m_6907_();

    /** Entities of that class (not removed) whose bounding box overlaps the box and that pass the filter. */
    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Keeps spectators, unlike Minecraft, whose two-argument form filters them out.
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** getPlayerByUUID */
    @Nullable
    default Player m_46003_(UUID id) {
        for (Player player : m_6907_()) {
            if (id.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }
}
