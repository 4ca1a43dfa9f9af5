// Stand-in for Minecraft's ColorArgument: a colour name ("red", "dark_aqua", or "reset") as a ChatFormatting.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ColorArgument implements ArgumentType<ChatFormatting> {
    private ColorArgument() {
    }

    /** color. */
    public static ColorArgument m_85463_() {
        return new ColorArgument();
    }

    /** getColor. */
    public static ChatFormatting m_85466_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ChatFormatting.class);
    }

    @Override
    public ChatFormatting parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        ChatFormatting formatting = ChatFormatting.m_126657_(name);
        if (formatting == null || formatting.isFormat()) {
            // The error carries the input and the start of the name, while Minecraft reports an
            // unknown colour without a cursor position.
            throw new CommandSyntaxException(Component.m_237113_("Unknown color '" + name + "'"), reader.getString(), start);
        }
        return formatting;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>();
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (!formatting.isFormat()) names.add(formatting.m_126666_());
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    }
}
