// Stand-in for Forge's BlockEvent (plain, for the console and tests): a block broken by a player, or placed
// by an entity; cancelled -> the block stays as it was.
package net.minecraftforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {

    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /**
     * Forge's BreakEvent also carries the experience to drop (getExpToDrop and setExpToDrop); this
     * stub has none.
     */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /**
     * Stand-in constructor: Forge 47 takes a BlockSnapshot (which the stand-in does not have); here the level,
     * position and placed state are given directly.
     */
    public static class EntityPlaceEvent extends BlockEvent {
        @Nullable
        private final Entity entity;

        /**
         * placedAgainst is ignored and there is no getPlacedAgainst, unlike Forge's
         * EntityPlaceEvent, which keeps it alongside its BlockSnapshot.
         */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst,
                @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
        }

        @Nullable
        public Entity getEntity() {
            return entity;
        }
    }
}
