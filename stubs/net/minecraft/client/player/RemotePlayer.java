// Stand-in for Minecraft's RemotePlayer (plain, for the console and tests): another player seen by the
// local client.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Adds nothing; the game's version interpolates received positions.
 */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
