// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection, game mode, messages and command source.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerPlayer extends Player implements CommandSource {
    /** connection: null until the player is placed in the world. */
    public ServerGamePacketListenerImpl f_8906_;
    /** server. */
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // The player starts at block 0, 0, 0 with yaw 0, whereas the game uses the level's shared
        // spawn position and angle.
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_8924_ = server;
    }

    /** Ticks the player between Forge's PlayerTickEvent START and END. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage: a chat line to this player's client. */
    @Override
    public void m_213846_(Component message) {
        if (f_8906_ != null) f_8906_.sendMessage(message, false);
    }

    /** displayClientMessage: chat, or the action bar when actionBar is true. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (f_8906_ != null) f_8906_.sendMessage(message, actionBar);
    }

    /** setGameMode: false when unchanged; spectators get off their vehicle. */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        if (mode == GameType.SPECTATOR) m_8127_();
        return true;
    }

    /** isCreative. */
    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    /** isSpectator. */
    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    /** die: after the death logic, a player that really died is announced to everyone. */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_21223_() <= 0.0F) {
            f_8924_.m_6846_().broadcastSystemMessage(source.m_6157_(this));
        }
    }

    /** createCommandSourceStack: acts as this player, with permission 2 for operators, else 0. */
    @Override
    public CommandSourceStack m_20203_() {
        // The rotation is passed as null here, while the game gives the player's pitch and yaw as
        // the source's rotation.
        return new CommandSourceStack(this, new Vec3(m_20185_(), m_20186_(), m_20189_()), null, m_284548_(),
                f_8924_.getProfilePermissions(m_36316_()), m_36316_().getName(), m_5446_(), f_8924_, this);
    }
}
