// Stand-in for Minecraft's PlayerInfo (plain, for the console and tests): a tab-list entry; no skins are
// downloaded here, so the skin is the default skin for the player's UUID.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
    }

    // getSkinLocation()
    public ResourceLocation m_105337_() {
        // Always the UUID's default skin; the game's PlayerInfo switches to downloaded skins.
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }

    // getModelName()
    public String m_105336_() {
        return DefaultPlayerSkin.m_118629_(profile.getId());
    }
}
