// Stand-in for Minecraft's AbstractClientPlayer (plain, for the console and tests): a player as the client
// sees it. On this stand-in it mirrors the server's player of the same UUID (position, rotation, health,
// game mode; sneaking too for other players) each client tick, as the game's entity packets would.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    /** The server's player this client copy mirrors (null until the first update). */
    private Player source;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        m_20084_(profile.getId());
    }

    /** The server's player this copy mirrors, or null. */
    public Player source() {
        return source;
    }

    /** Copies the server player's state onto this client copy (an entity update packet). */
    public void mirror(Player server) {
        this.source = server;
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        m_21153_(server.m_21223_());
        if (!(this instanceof LocalPlayer)) {
            m_20260_(server.m_6144_());
        }
    }

    private PlayerInfo playerInfo() {
        var connection = Minecraft.m_91087_().m_91403_();
        return connection == null ? null : connection.m_104949_(m_20148_());
    }

    // getSkinTextureLocation()
    public ResourceLocation m_108560_() {
        PlayerInfo info = playerInfo();
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(m_20148_());
    }

    // getModelName(): "default" or "slim"
    public String m_108564_() {
        PlayerInfo info = playerInfo();
        return info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(m_20148_());
    }

    // isSpectator()
    public boolean m_5833_() {
        // Here and in isCreative the answer comes from the mirrored server player and is false
        // before the first mirror, where the game's client player reads the game mode from its
        // PlayerInfo.
        return source != null && source.m_5833_();
    }

    // isCreative()
    public boolean m_7500_() {
        return source != null && source.m_7500_();
    }
}
