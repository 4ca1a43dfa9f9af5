// Stand-in for Minecraft's ClientLevel (plain, for the console and tests): the local client's copy of a
// server level. It keeps its own blocks and block entities, fed by the server's block updates and block
// entity data packets, and its own copies of the server's entities (the local player, remote players and
// other entities such as recruits), mirrored each client tick. The scoreboard and recipes are the server's.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level implements ServerLevel.BlockUpdateListener {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_(), server.m_9598_());
        this.server = server;
    }

    /** The server level this is a copy of. */
    public ServerLevel server() {
        return server;
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_7465_();
    }

    // players(): the client's player copies
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player && !entity.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return m_6907_();
    }

    /**
     * Mirrors the server level's players: adds a copy for each new one (the local player for its own UUID),
     * updates every copy, and removes copies of players that left this level.
     */
    public void mirrorPlayers(LocalPlayer local) {
        List<UUID> present = new ArrayList<>();
        for (Player serverPlayer : server.m_6907_()) {
            UUID id = serverPlayer.m_20148_();
            present.add(id);
            AbstractClientPlayer copy = (AbstractClientPlayer) m_46003_(id);
            if (copy == null) {
                copy = local != null && local.m_20148_().equals(id) ? local : newRemotePlayer(serverPlayer);
                m_7967_(copy);
            }
            copy.mirror(serverPlayer);
        }
        for (AbstractClientPlayer copy : m_6907_()) {
            if (!present.contains(copy.m_20148_())) {
                copy.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
        mirrorOthers();
        entities.removeIf(Entity::m_213877_);
    }

    /** The server level's other entities as client copies of their type, updated as its entity packets would. */
    private void mirrorOthers() {
        List<UUID> present = new ArrayList<>();
        for (Entity source : server.getAllEntities()) {
            if (source instanceof Player || source.m_213877_()) {
                continue;
            }
            present.add(source.m_20148_());
            Entity copy = entities.stream().filter(e -> e.m_20148_().equals(source.m_20148_())).findFirst()
                    .orElse(null);
            if (copy == null && (copy = source.m_6095_().m_20615_(this)) != null) {
                copy.m_20084_(source.m_20148_());
                m_7967_(copy);
            }
            if (copy != null) {
                copy.copyFrom(source);
            }
        }
        for (Entity copy : entities) {
            if (!(copy instanceof Player) && !present.contains(copy.m_20148_())) {
                copy.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    private RemotePlayer newRemotePlayer(Player serverPlayer) {
        GameProfile profile = serverPlayer.m_36316_();
        return new RemotePlayer(this, profile);
    }

    /** What the client draws: its player copies, then its copies of the other entities. */
    public List<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>(m_6907_());
        for (Entity entity : entities) {
            if (!(entity instanceof Player) && !entity.m_213877_()) {
                all.add(entity);
            }
        }
        return all;
    }

    /** Copies every changed block and block entity of the server level (joining the world). */
    public void loadFromServer() {
        server.sendAllBlocksTo(this);
    }

    @Override
    public void blockChanged(ServerLevel level, BlockPos pos, BlockState state) {
        if (level == server) {
            m_7731_(pos, state, 0);
        }
    }

    @Override
    public void blockEntityData(ServerLevel level, ClientboundBlockEntityDataPacket packet) {
        if (level != server) {
            return;
        }
        BlockEntity blockEntity = m_7702_(packet.getPos());
        if (blockEntity != null && blockEntity.m_58903_() == packet.getType()) {
            // The connection is passed as null here, unlike the Forge client, which hands over its
            // network connection.
            blockEntity.onDataPacket(null, packet);
        }
    }
}
