// Stand-in for Minecraft's BlockEntity (data attached to one block position; plain, for the console and tests).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level: null until added to a level. */
    @Nullable
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        // The position is kept as given; Minecraft keeps pos.immutable() instead.
        this.f_58858_ = pos;
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockState: the cached state of this block entity's block. */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** load: read saved data (also the client update tag). */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: write the data saved to disk. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the data saved to disk (saveAdditional). */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag: sent to clients; empty by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: sent to clients on block updates; none by default. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge: the client's copy receives a data packet (default: load its tag). */
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.getTag();
        if (tag != null) {
            m_142466_(tag);
        }
    }

    /** setChanged: would mark the chunk for saving; the stand-in does not save blocks to disk. */
    public void m_6596_() {
    }

    /** isRemoved */
    public boolean m_58901_() {
        return removed;
    }

    /** setRemoved */
    public void m_7651_() {
        removed = true;
    }

    /** Forge: the box the renderer culls against; the block's own cell by default. */
    public AABB getRenderBoundingBox() {
        // Always the unit cell here; Forge's default uses the block's collision bounds, or an
        // infinite box when that shape is empty.
        return new AABB(f_58858_);
    }
}
