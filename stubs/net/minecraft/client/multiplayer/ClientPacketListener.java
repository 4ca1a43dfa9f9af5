// Stand-in for Minecraft's ClientPacketListener (plain, for the console and tests): the client's play
// connection; keeps the tab list (one PlayerInfo per online player), refreshed from the server's player list.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    // getPlayerInfo(UUID): null if not listed
    public PlayerInfo m_104949_(UUID id) {
        return playerInfo.get(id);
    }

    /** Sets the tab list to these profiles (what the player info packets do), keeping known entries. */
    public void updatePlayerList(List<GameProfile> online) {
        Map<UUID, PlayerInfo> next = new LinkedHashMap<>();
        for (GameProfile profile : online) {
            PlayerInfo known = playerInfo.get(profile.getId());
            next.put(profile.getId(), known != null ? known : new PlayerInfo(profile, false));
        }
        playerInfo.clear();
        playerInfo.putAll(next);
    }
}
