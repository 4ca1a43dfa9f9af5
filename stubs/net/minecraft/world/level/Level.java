// Stand-in for Minecraft's Level (a world: blocks on a flat stone floor, block entities, entities; plain, for the console and tests).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

/**
 * The world is flat: every cell below y = 0 is stone and everything from y = 0 up is air, until a
 * block is set (cells are kept sparsely). Build height is -64..319.
 */
public abstract class Level implements LevelReader, LevelWriter, EntityGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));

    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int HEIGHT = 384;

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private DamageSources damageSources;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    // --- identity ---

    /** isClientSide */
    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** registryAccess */
    @Override
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    /** getServer: null on a client level. */
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /** getGameTime: ticks this level has run. */
    public long m_46467_() {
        return gameTime;
    }

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    public abstract Scoreboard getScoreboard();

    // --- blocks ---

    @Override
    public int m_141937_() {
        return MIN_BUILD_HEIGHT;
    }

    @Override
    public int m_141928_() {
        return HEIGHT;
    }

    /** The block a never-set cell holds: stone below y = 0, air above. */
    protected BlockState terrain(BlockPos pos) {
        return pos.m_123342_() < 0 ? Blocks.STONE.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    /** getBlockState: air outside the build height. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) {
            // Plain air is given here, whereas Minecraft returns void air outside the build
            // height, so callers cannot tell the two apart in this stub.
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = blocks.get(pos);
        return state != null ? state : terrain(pos);
    }

    /** getFluidState: the stand-in world has no fluids. */
    @Override
    public FluidState m_6425_(BlockPos pos) {
        return FluidState.EMPTY;
    }

    /** getBlockEntity */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (m_151570_(pos)) {
            return null;
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        return blockEntity == null || blockEntity.m_58901_() ? null : blockEntity;
    }

    /** Puts a block entity at its position, replacing (and removing) any other one there. */
    public void m_151523_(BlockEntity blockEntity) {
        // The block entity is stored whatever block stands at its position and at any height, and
        // its removed flag is not cleared; Minecraft's chunk only keeps it when the block there
        // has a block entity.
        BlockPos pos = blockEntity.m_58899_();
        blockEntity.m_142339_(this);
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.m_7651_();
        }
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.m_7651_();
        }
    }

    /** The block entities of this level, in placement order. */
    public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    /** Every cell that differs from the flat terrain, with its state. */
    public Map<BlockPos, BlockState> changedBlocks() {
        return Collections.unmodifiableMap(blocks);
    }

    /**
     * setBlock: stores the state, lets the old block react (onRemove, server side), keeps or
     * creates the block entity, and with flag 2 sends the change to clients.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state == terrain(pos)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // Only the old block's onRemove runs; Minecraft also calls the new block's onPlace on the
        // server, which this stub never does.
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
        } else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) {
            m_46747_(pos);
        }
        if (m_8055_(pos) != state) {
            // onRemove changed this cell again; that change has already been handled.
            return true;
        }
        if (state.m_155947_()) {
            BlockEntity existing = m_7702_(pos);
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (created != null) {
                    m_151523_(created);
                }
            } else {
                existing.m_155250_(state);
            }
        }
        // Only flag 2 is read here; neighbor updates (flag 1), shape updates and lighting never
        // happen, unlike Minecraft, where the flags drive them.
        if ((flags & 2) != 0) {
            m_7260_(pos, old, state, flags);
        }
        return true;
    }

    /** destroyBlock: replaces the block with air (flags 3); the stand-in drops no items. */
    @Override
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        // Minecraft also plays the break effect, sends a game event and leaves the fluid's block;
        // here there are no effects or fluids, so air is always set.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** sendBlockUpdated: tells clients about a changed block; nothing to do on a client level. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // --- entities ---

    /** addFreshEntity: adds the entity unless it is removed or its UUID is already here. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) {
            return false;
        }
        for (Entity other : entities) {
            if (other == entity || (!other.m_213877_() && other.m_20148_().equals(entity.m_20148_()))) {
                return false;
            }
        }
        if (entity.m_9236_() != this) {
            entity.setLevel(this);
        }
        entities.add(entity);
        return true;
    }

    /** Every entity in this level that is not removed. */
    public List<Entity> getAllEntities() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_()) {
                live.add(entity);
            }
        }
        return live;
    }

    /** players */
    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !entity.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    public List<? extends Player> players() {
        return m_6907_();
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
