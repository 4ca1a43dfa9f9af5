// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's play connection; chat and action-bar messages go out as console lines.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** connection. */
    public final Connection f_9742_;
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.player = player;
        player.f_8906_ = this;
    }

    /**
     * Delivers a message to this player: one line "[chat NAME] text" or "[action bar NAME] text" to
     * {@link MinecraftServer#outputSink}, followed by the commands of its clickable parts.
     */
    public void sendMessage(Component message, boolean actionBar) {
        StringBuilder line = new StringBuilder(actionBar ? "[action bar " : "[chat ")
                .append(player.m_36316_().getName()).append("] ").append(message.getString());
        appendClicks(message, line);
        // The message becomes a console line; the game would send a chat packet to the player's
        // client instead.
        MinecraftServer.outputSink.accept(line.toString());
    }

    private static void appendClicks(Component part, StringBuilder line) {
        ClickEvent click = part.getStyle().getClickEvent();
        if (click != null) {
            line.append("  (click \"").append(part.getString().trim()).append("\": ").append(click.getValue()).append(')');
        }
        for (Component sibling : part.getSiblings()) appendClicks(sibling, line);
    }
}
