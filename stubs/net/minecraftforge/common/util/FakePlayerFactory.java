// Stand-in for Forge's FakePlayerFactory (plain, for the console and tests): one fake player per level and
// profile, not added to the player list.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {
    }

    /**
     * Never emptied here; Forge's unloadLevel drops a level's fake players when that level
     * unloads.
     */
    private static final Map<Key, FakePlayer> PLAYERS = new ConcurrentHashMap<>();

    private FakePlayerFactory() {
    }

    /** get: the same instance for the same level and profile. */
    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(new Key(level, profile), key -> new FakePlayer(level, profile));
    }
}
