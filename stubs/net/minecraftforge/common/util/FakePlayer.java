// Stand-in for Forge's FakePlayer (plain, for the console and tests): a server player for automation and tests
// that is never in the player list, is not ticked, takes no damage and drops every message.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        // No network connection is attached here; Forge's FakePlayer sets one that discards every
        // packet.
        super(level.m_7654_(), level, name);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public boolean m_7099_(Player player) {
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
    }

    @Override
    public void tick() {
    }
}
