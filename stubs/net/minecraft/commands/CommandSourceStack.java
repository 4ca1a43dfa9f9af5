// Stand-in for Minecraft's CommandSourceStack: who runs a command (player or console), with what permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, Component displayName,
                              MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    @Override
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayer: the executing player, or null. */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        ServerPlayer player = m_230896_();
        if (player == null) {
            throw new CommandSyntaxException(Component.m_237113_("A player is required to run this command here"));
        }
        return player;
    }

    /** getServer. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess: feedback to the source; with allowLogging also to the other operators and the console. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        boolean toSource = source.acceptsSuccess();
        boolean toAdmins = allowLogging && source.shouldInformAdmins();
        // There is no silent flag here; Minecraft's stack sends no feedback at all when it is
        // silent.
        if (!toSource && !toAdmins) return;
        Component text = message.get();
        if (toSource) source.m_213846_(text);
        if (toAdmins) broadcastToAdmins(text);
    }

    private void broadcastToAdmins(Component message) {
        Component line = Component.m_237113_("[").m_7220_(displayName).m_130946_(": ").m_7220_(message).m_130946_("]")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        // No game rule is checked here; Minecraft tells operators only when sendCommandFeedback is
        // on, and the console only when logAdminCommands is on.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player != source && server.m_6846_().isOp(player.m_36316_())) player.m_213846_(line);
        }
        if (source != server) server.m_213846_(line);
    }

    /** sendFailure: a red error message to the source. */
    public void m_81352_(Component message) {
        if (source.acceptsFailure()) {
            source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }
}
