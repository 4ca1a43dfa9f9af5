// Stand-in for Minecraft's Commands: the server's command dispatcher; Forge's RegisterCommandsEvent fills it, performPrefixedCommand runs text.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.arguments.StringArgumentType;
import java.util.Locale;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the dispatcher and lets mods register their commands (Forge's RegisterCommandsEvent). */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        // the game's own /gamemode MODE (for the sender, operators only), registered before the mods' commands
        LiteralArgumentBuilder<CommandSourceStack> gamemode = m_82127_("gamemode").requires(s -> s.m_6761_(2));
        for (GameType mode : GameType.values()) {
            String name = mode.name().toLowerCase(Locale.ROOT);
            // Only the sender's own mode can be set; Minecraft's /gamemode also takes target
            // players.
            gamemode.then(m_82127_(name).executes(ctx -> {
                ctx.getSource().m_81375_().m_143403_(mode);
                ctx.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to "
                        + Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Mode"), true);
                return 1;
            }));
        }
        dispatcher.register(gamemode);
        // the game's own /summon ENTITY X Y Z (operators): the stand-in's vanilla mobs and the mods' entity types
        dispatcher.register(m_82127_("summon").requires(s -> s.m_6761_(2)).then(m_82129_("entity",
                StringArgumentType.greedyString()).executes(ctx -> summon(ctx.getSource(),
                StringArgumentType.getString(ctx, "entity").split(" ")))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, context));
    }

    private static int summon(CommandSourceStack source, String[] args) {
        EntityType<?> type = Stream.<EntityType<?>>of(EntityType.f_20501_, EntityType.f_20558_)
                .filter(vanilla -> vanilla.toString().equals(args[0])).findFirst()
                .orElseGet(() -> ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(args[0])));
        Entity entity = type == null || args.length != 4 ? null : type.m_20615_(source.m_81372_());
        if (entity == null) {
            source.m_81352_(Component.m_237113_("Unable to summon entity"));
            return 0;
        }
        entity.m_7678_(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), 0, 0);
        source.m_81372_().m_7967_(entity);
        source.m_288197_(() -> Component.m_237113_("Summoned new " + args[0]), true);
        return 1;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** literal. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * performPrefixedCommand: runs the text (a leading '/' is dropped) as the source. Errors are told to
     * the source as failure messages, not thrown; the result is 0 then.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String text = command.startsWith("/") ? command.substring(1) : command;
        // No Forge CommandEvent is posted here, so mods cannot cancel or change the command before
        // it runs as they can in Forge.
        ParseResults<CommandSourceStack> parse = dispatcher.parse(text, source);
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(e.getRawMessage() instanceof Component message ? message
                    : Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // up to ten characters before the error, the rest of the input, then the mark
                String input = e.getInput();
                int cursor = Math.min(input.length(), e.getCursor());
                String before = (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor);
                // The context line is plain text here; Minecraft styles the rest of the input red
                // and underlined and shows the marker as translated red italic text.
                source.m_81352_(Component.m_237113_(before + input.substring(cursor) + "<--[HERE]"));
            }
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", text, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
