// Stand-in for Minecraft's EntityArgument (player form): an online player's name, or @s for the executing player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** What was typed: "@s" or a player name. */
    public record Selector(String text) {
    }

    private EntityArgument() {
    }

    /** player: exactly one player. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer: the player the argument names; a command error when no online player matches. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String text = context.getArgument(name, Selector.class).text();
        CommandSourceStack source = context.getSource();
        ServerPlayer player = text.equals("@s") ? source.m_230896_()
                : source.m_81377_().m_6846_().m_11255_(text);
        if (player == null) {
            throw new CommandSyntaxException(Component.m_237113_("No player was found"));
        }
        return player;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Only @s is taken as a selector; Minecraft's player argument also accepts @p, @a, @r and
        // @e with options, and UUIDs, which are read as plain names here.
        if (text.startsWith("@") && !text.equals("@s")) {
            reader.setCursor(start);
            throw new CommandSyntaxException(Component.m_237113_("Unknown selector type '" + text + "'"), reader.getString(), start);
        }
        if (text.isEmpty()) {
            throw new CommandSyntaxException(Component.m_237113_("Invalid name or UUID"), reader.getString(), start);
        }
        return new Selector(text);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Only @s and online names are offered, whereas Minecraft also suggests its other
        // selectors.
        List<String> names = new ArrayList<>(List.of("@s"));
        if (context.getSource() instanceof CommandSourceStack source) {
            names.addAll(List.of(source.m_81377_().m_7641_()));
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    }
}
