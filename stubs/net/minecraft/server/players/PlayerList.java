// Stand-in for Minecraft's PlayerList: the online players, operators, view distance, logins and logouts (with saved player data).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerList.class);

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    /**
     * Operators here are a plain set of UUIDs with no permission level; the game's op list stores
     * a level for each entry.
     */
    private final Set<UUID> ops = new HashSet<>();
    /**
     * This is fixed at 10, whereas the game takes the view distance from the server settings.
     */
    private final int viewDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Logs a player in: loads its saved data (<world>/playerdata/<uuid>.dat), gives it a connection if it
     * has none, adds it to the list and its level, then posts PlayerLoggedInEvent.
     */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = readPlayerData(player.m_20148_());
        if (saved != null && saved.m_128441_("Health") && saved.m_128457_("Health") <= 0.0F) {
            // saved dead: the game respawns it as a fresh player, keeping only Forge's PlayerPersisted data
            CompoundTag kept = new CompoundTag();
            CompoundTag forge = saved.m_128469_("ForgeData");
            if (forge.m_128441_("PlayerPersisted")) kept.m_128365_("PlayerPersisted", forge.m_128469_("PlayerPersisted"));
            saved = new CompoundTag();
            saved.m_128365_("ForgeData", kept);
        }
        if (saved != null) player.load(saved);
        if (player.f_8906_ == null) new ServerGamePacketListenerImpl(server, new Connection(), player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs a player out: posts PlayerLoggedOutEvent, saves its data, removes it from its level and the list. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_146870_();
        players.remove(player);
        playersByUUID.remove(player.m_20148_(), player);
    }

    /** Logs every player out (server stop). */
    public void removeAll() {
        for (ServerPlayer player : new ArrayList<>(players)) remove(player);
    }

    /** Writes every online player's data. */
    public void saveAll() {
        for (ServerPlayer player : players) save(player);
    }

    private void save(ServerPlayer player) {
        Path file = playerDataFile(player.m_20148_());
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file);
                 DataOutputStream data = new DataOutputStream(out)) {
                // The player data is written as uncompressed NBT and read back the same way,
                // whereas the game's player .dat files are gzip-compressed, so the two formats do
                // not mix.
                NbtIo.write(player.saveWithoutId(new CompoundTag()), data);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save player data for {}", player.m_36316_().getName(), e);
        }
    }

    private CompoundTag readPlayerData(UUID id) {
        Path file = playerDataFile(id);
        if (!Files.isRegularFile(file)) return null;
        try (InputStream in = Files.newInputStream(file);
             DataInputStream data = new DataInputStream(in)) {
            return NbtIo.read(data);
        } catch (IOException e) {
            LOGGER.error("Failed to load player data for {}", id, e);
            return null;
        }
    }

    private Path playerDataFile(UUID id) {
        return server.getWorldPath().resolve("playerdata").resolve(id + ".dat");
    }

    /** getPlayers: the live list of online players. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayerByName: online player by name ignoring case, or null. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** getPlayer: online player by UUID, or null. */
    public ServerPlayer m_11259_(UUID id) {
        return playersByUUID.get(id);
    }

    /** getViewDistance in chunks. */
    public int m_11312_() {
        return viewDistance;
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    /** A system message to every online player and the console. */
    public void broadcastSystemMessage(Component message) {
        server.m_213846_(message);
        for (ServerPlayer player : players) player.m_213846_(message);
    }

    public String[] getPlayerNamesArray() {
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) names[i] = players.get(i).m_36316_().getName();
        return names;
    }
}
