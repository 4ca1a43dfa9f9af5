// Stand-in for Minecraft's ServerLevel (the server's world: ticks entities and block entities, saved data, its changed
// blocks saved with the world, client sync hook).
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    /**
     * Stand-in hook: the local client's copy of the world listens here for block changes and
     * block entity data (set by the client side; null = nobody listens).
     */
    public static volatile BlockUpdateListener blockUpdateListener;

    private final MinecraftServer server;
    private final RecipeManager recipes = new RecipeManager();
    private DimensionDataStorage dataStorage;

    /** A level of the server; registries come from {@link RegistryAccess#fromClasspath()}. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, RegistryAccess.fromClasspath());
        this.server = server;
        loadBlocks();
    }

    /** Stand-in: the changed cells and their block entities, in &lt;level folder&gt;/blocks.dat. */
    private File blocksFile() {
        return levelFolder().resolve("blocks.dat").toFile();
    }

    /** Stand-in: saves every cell that differs from the flat terrain (block and state) with its block entity's data. */
    public void saveBlocks() {
        ListTag cells = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : changedBlocks().entrySet()) {
            CompoundTag cell = new CompoundTag();
            cell.m_128356_("Pos", e.getKey().m_121878_());
            Block block = e.getValue().m_60734_();
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
            cell.m_128359_("Block", id != null ? id.toString()
                    : block == Blocks.STONE ? "minecraft:stone" : "minecraft:air");
            cell.m_128359_("State", e.getValue().toString());
            BlockEntity blockEntity = m_7702_(e.getKey());
            if (blockEntity != null) {
                cell.m_128365_("Data", blockEntity.m_187482_());
            }
            cells.add(cell);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Cells", cells);
        try {
            blocksFile().getParentFile().mkdirs();
            NbtIo.writeCompressed(root, blocksFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void loadBlocks() {
        File file = blocksFile();
        if (!file.isFile()) {
            return;
        }
        try {
            for (Tag raw : NbtIo.readCompressed(file).m_128437_("Cells", Tag.TAG_COMPOUND)) {
                CompoundTag cell = (CompoundTag) raw;
                String id = cell.m_128461_("Block");
                Block block = id.equals("minecraft:stone") ? Blocks.STONE : id.equals("minecraft:air")
                        ? Blocks.f_50016_ : ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
                BlockPos pos = BlockPos.of(cell.m_128454_("Pos"));
                for (BlockState state : block == null ? List.<BlockState>of() : block.m_49965_().m_61056_()) {
                    if (state.toString().equals(cell.m_128461_("State"))) {
                        m_7731_(pos, state, 0);
                    }
                }
                if (cell.m_128441_("Data") && m_7702_(pos) != null) {
                    m_7702_(pos).m_142466_(cell.m_128469_("Data"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getServer */
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerScoreboard getScoreboard() {
        return server.m_129896_();
    }

    /** getRecipeManager: this level's recipes (read from the classpath data folders). */
    @Override
    public RecipeManager m_7465_() {
        // Each level has its own manager here; in the game every level returns the server's one
        // shared recipe manager.
        return recipes;
    }

    /**
     * One game tick: advances the game time, ticks every entity that is not removed (dropping
     * removed ones), then runs the block entity tickers.
     */
    public void tick() {
        // Only game time, entities and block entities advance here; the game's level tick also
        // runs weather, day time, scheduled and random block ticks, and raids.
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::m_213877_);
        for (BlockEntity blockEntity : blockEntities()) {
            if (blockEntity.m_58901_()) {
                continue;
            }
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = m_8055_(pos);
            // The ticker is asked of the block on every tick, whereas the game binds one ticker to
            // the block entity when it is placed.
            if (state.m_60734_() instanceof EntityBlock block && blockEntity.m_58903_().m_155262_(state)) {
                @SuppressWarnings("unchecked")
                BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>)
                        block.m_142354_(this, state, (BlockEntityType<BlockEntity>) blockEntity.m_58903_());
                if (ticker != null) {
                    ticker.tick(this, pos, state, blockEntity);
                }
            }
        }
    }

    /** getEntity: the live entity with that UUID, or null. */
    @Nullable
    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (!entity.m_213877_() && id.equals(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    /** players: the server players in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        // Builds a new list on each call, where the game returns the level's own live list of
        // players.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !entity.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public List<ServerPlayer> players() {
        return m_6907_();
    }

    /**
     * getDataStorage: saved data under &lt;world&gt;/data (other dimensions:
     * &lt;world&gt;/dimensions/&lt;ns&gt;/&lt;path&gt;/data).
     */
    public DimensionDataStorage m_8895_() {
        if (dataStorage == null) {
            dataStorage = new DimensionDataStorage(levelFolder().resolve("data").toFile());
        }
        return dataStorage;
    }

    /** The world folder for the overworld, &lt;world&gt;/dimensions/&lt;ns&gt;/&lt;path&gt; for the others. */
    private Path levelFolder() {
        Path world = server.getWorldPath();
        return m_46472_() == OVERWORLD ? world : world.resolve("dimensions")
                .resolve(m_46472_().m_135782_().m_135827_()).resolve(m_46472_().m_135782_().m_135815_());
    }

    /** sendBlockUpdated: hands the block and its block entity's update packet to the client hook. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Delivered at once to the single listener; the game marks the block in its chunk holder
        // and sends the changes, with block entity packets, to the watching players later in the
        // tick.
        BlockUpdateListener listener = blockUpdateListener;
        if (listener == null) {
            return;
        }
        listener.blockChanged(this, pos, newState);
        sendBlockEntity(listener, m_7702_(pos));
    }

    /** Replays every changed block and every block entity's data to a listener (a client that just joined). */
    public void sendAllBlocksTo(BlockUpdateListener listener) {
        for (Map.Entry<BlockPos, BlockState> e : changedBlocks().entrySet()) {
            listener.blockChanged(this, e.getKey(), e.getValue());
        }
        for (BlockEntity blockEntity : blockEntities()) {
            sendBlockEntity(listener, blockEntity);
        }
    }

    private void sendBlockEntity(BlockUpdateListener listener, @Nullable BlockEntity blockEntity) {
        if (blockEntity == null) {
            return;
        }
        Packet<ClientGamePacketListener> packet = blockEntity.m_58483_();
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            listener.blockEntityData(this, data);
        }
    }

    /** Receives what the server would send to clients about blocks. */
    public interface BlockUpdateListener {
        void blockChanged(ServerLevel level, BlockPos pos, BlockState state);

        void blockEntityData(ServerLevel level, ClientboundBlockEntityDataPacket packet);
    }
}
