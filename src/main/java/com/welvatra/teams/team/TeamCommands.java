/*
 * Builds one command tree under two literal roots and maps each subcommand onto a TeamService call
 * or a read of the TeamsData and StatsData stores. Player actions take the calling player from the
 * source, pass it with the server to TeamService, and send the returned Result through report.
 * report lets TeamEvents.reply message any failure and turns the result into the command's 1 or 0.
 * Admin subcommands look teams and players up by name and write their own feedback. The suggestion
 * providers read the same stores, so tab completion offers the names the executors match against.
 */
package com.welvatra.teams.team;

import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.stats.StatsData;
import com.welvatra.teams.stats.StatsService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ColorArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The {@code /teams} command tree (alias {@code /fokteam}). Permission rules: invite is op-only unless the config flag is on; {@code /teams admin} needs op. */
public final class TeamCommands {
    private TeamCommands() {}

    /**
     * Each root gets its own full copy of the subtree from build, so both roots accept the same
     * arguments and apply the same permission checks.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("teams");
        build(root);
        dispatcher.register(root);

        LiteralArgumentBuilder<CommandSourceStack> alias = Commands.m_82127_("fokteam");
        build(alias);
        dispatcher.register(alias);
    }

    /**
     * The argument types decide parsing. greedyString takes the rest of the line, spaces included,
     * so a team name can hold several words. word stops at the first space, which is why player
     * names use it. In admin rename the team argument is a StringArgumentType.string, so a name
     * with spaces must be quoted for the new name to follow it. The invite requirement reads the
     * config flag each time the check runs. The one requirement on the admin node covers all four
     * admin children.
     */
    private static void build(LiteralArgumentBuilder<CommandSourceStack> root) {
        root
                // A bare /teams shows the team info.
                .executes(ctx -> info(ctx.getSource()))

                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> create(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))

                .then(Commands.m_82127_("invite")
                        .requires(src -> TeamsConfig.ALLOW_INVITE_COMMAND.get() || src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> invite(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))

                .then(Commands.m_82127_("accept").executes(ctx -> simple(ctx.getSource(), TeamService::accept)))
                .then(Commands.m_82127_("decline").executes(ctx -> simple(ctx.getSource(), TeamService::decline)))
                .then(Commands.m_82127_("leave").executes(ctx -> simple(ctx.getSource(), TeamService::leave)))
                .then(Commands.m_82127_("disband").executes(ctx -> simple(ctx.getSource(), TeamService::disband)))

                .then(Commands.m_82127_("kick")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests(TeamCommands::suggestOwnMembers)
                                .executes(ctx -> byMemberName(ctx.getSource(), StringArgumentType.getString(ctx, "player"), TeamService::kick))))

                .then(Commands.m_82127_("transfer")
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests(TeamCommands::suggestOwnMembers)
                                .executes(ctx -> byMemberName(ctx.getSource(), StringArgumentType.getString(ctx, "player"), TeamService::transfer))))

                .then(Commands.m_82127_("rename")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> rename(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))

                .then(Commands.m_82127_("color")
                        .then(Commands.m_82129_("color", ColorArgument.m_85463_())
                                .executes(ctx -> color(ctx.getSource(), ColorArgument.m_85466_(ctx, "color")))))

                .then(Commands.m_82127_("info").executes(ctx -> info(ctx.getSource())))
                .then(Commands.m_82127_("list").executes(ctx -> list(ctx.getSource())))

                .then(Commands.m_82127_("board").executes(ctx -> board(ctx.getSource())))

                .then(Commands.m_82127_("stats")
                        .executes(ctx -> stats(ctx.getSource(), null))
                        .then(Commands.m_82129_("player", StringArgumentType.word())
                                .suggests(TeamCommands::suggestKnownPlayers)
                                .executes(ctx -> stats(ctx.getSource(), StringArgumentType.getString(ctx, "player")))))

                .then(Commands.m_82127_("admin")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("disband")
                                .then(Commands.m_82129_("team", StringArgumentType.string())
                                        .suggests(TeamCommands::suggestTeams)
                                        .executes(ctx -> adminDisband(ctx.getSource(), StringArgumentType.getString(ctx, "team")))))
                        .then(Commands.m_82127_("rename")
                                .then(Commands.m_82129_("team", StringArgumentType.string())
                                        .suggests(TeamCommands::suggestTeams)
                                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                                .executes(ctx -> adminRename(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "team"),
                                                        StringArgumentType.getString(ctx, "name"))))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests(TeamCommands::suggestKnownPlayers)
                                        .executes(ctx -> adminRemove(ctx.getSource(), StringArgumentType.getString(ctx, "player")))))
                        .then(Commands.m_82127_("forget")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .suggests(TeamCommands::suggestKnownPlayers)
                                        .executes(ctx -> adminForget(ctx.getSource(), StringArgumentType.getString(ctx, "player"))))));
    }

    // ---------------------------------------------------------------------
    // Suggestions
    // ---------------------------------------------------------------------

    private static CompletableFuture<Suggestions> suggestOwnMembers(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // The player is read from the source and may be null. When it is null, or the player has
        // no team, the builder is returned with no suggestions. Otherwise the stored member names
        // are offered, including those of offline members. These are the strings byMemberName
        // compares against.
        ServerPlayer self = ctx.getSource().m_230896_();
        Team team = self == null ? null : TeamService.teamOf(ctx.getSource().m_81377_(), self.m_20148_());
        if (team == null) return builder.buildFuture();
        return SharedSuggestionProvider.m_82970_(team.members().values(), builder);
    }

    private static CompletableFuture<Suggestions> suggestKnownPlayers(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        MinecraftServer server = ctx.getSource().m_81377_();
        // The case-insensitive comparator both orders and dedupes the names. If "Alex" is added
        // first, a later "alex" is ignored, so only "Alex" is suggested.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        // The array from the server is wrapped so it can go into the set alongside the team and
        // stats names.
        names.addAll(List.of(server.m_7641_()));
        TeamsData.get(server).all().forEach(team -> names.addAll(team.members().values()));
        // Players with stats entries are suggested too, even when they are on no team.
        StatsData.get(server).all().forEach(entry -> names.add(entry.name()));
        return SharedSuggestionProvider.m_82970_(names, builder);
    }

    private static CompletableFuture<Suggestions> suggestTeams(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>();
        for (Team team : TeamsData.get(ctx.getSource().m_81377_()).all()) {
            // Names are escaped when needed because the team argument is a quoted-string type.
            // Without escaping, a team called Red Wolves would be read as just Red.
            names.add(StringArgumentType.escapeIfRequired(team.name()));
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    }

    // ---------------------------------------------------------------------
    // Actions
    // ---------------------------------------------------------------------

    private static int simple(CommandSourceStack source, PlayerAction action) throws CommandSyntaxException {
        // Shared path for the argument-less player actions. The method reference gets the server
        // and the caller, and report turns its Result into a reply and the exit code.
        ServerPlayer player = source.m_81375_();
        return report(player, action.run(source.m_81377_(), player));
    }

    /** Resolves a team member by the name stored in the team, so kick/transfer also work for offline members. */
    private static int byMemberName(CommandSourceStack source, String name, TargetAction action) throws CommandSyntaxException {
        // Matching is case-insensitive, and the first stored name that matches is used. A caller
        // with no team gets NO_TEAM, and a name that matches no member gets NOT_MEMBER. Both are
        // reported like any other failed Result. The action receives the member's UUID, not a
        // player object, which is why an offline member still works.
        ServerPlayer player = source.m_81375_();
        Team team = TeamService.teamOf(source.m_81377_(), player.m_20148_());
        if (team == null) return report(player, TeamService.Result.NO_TEAM);
        for (var entry : team.members().entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                return report(player, action.run(source.m_81377_(), player, entry.getKey()));
            }
        }
        return report(player, TeamService.Result.NOT_MEMBER);
    }

    private static int create(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Team name validation is left to TeamService.create. Any rejection comes back as a failed
        // Result and a red message.
        return report(player, TeamService.create(source.m_81377_(), player, name));
    }

    private static int invite(CommandSourceStack source, ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Passing false marks this as the command path. The right-click path in
        // TeamEvents.handleClick passes true for the same call.
        return report(player, TeamService.invite(source.m_81377_(), player, target, false));
    }

    private static int rename(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        return report(player, TeamService.rename(source.m_81377_(), player, name));
    }

    private static int color(CommandSourceStack source, ChatFormatting color) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        return report(player, TeamService.setColor(source.m_81377_(), player, color));
    }

    /**
     * When the caller has no team, two grey lines are sent and 0 is returned. Otherwise a header
     * is sent, then one line per member, and the team size is returned as the command result.
     */
    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Team team = TeamService.teamOf(source.m_81377_(), player.m_20148_());
        if (team == null) {
            source.m_288197_(() -> Component.m_237115_("command.fok_teams.info.none").m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> Component.m_237115_("command.fok_teams.info.none.hint").m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }

        // The header shows the styled team name and the current size against the configured
        // maximum, for example 3 of 5.
        source.m_288197_(() -> Component.m_237110_("command.fok_teams.info.header", TeamService.styledName(team), team.size(), TeamsConfig.MAX_MEMBERS.get())
                .m_130940_(ChatFormatting.AQUA), false);

        for (var entry : team.members().entrySet()) {
            // Each member is looked up among online players by UUID. With no match the line gets
            // the offline marker. Otherwise it gets a location line built from values read from
            // that player.
            ServerPlayer online = source.m_81377_().m_6846_().m_11259_(entry.getKey());
            Component here = online == null
                    ? Component.m_237115_("command.fok_teams.info.offline").m_130940_(ChatFormatting.DARK_GRAY)
                    : Component.m_237110_("command.fok_teams.info.at", online.m_146903_(), online.m_146904_(), online.m_146907_(),
                    online.m_9236_().m_46472_().m_135782_().m_135815_()).m_130940_(ChatFormatting.GREEN);
            // Only the leader gets an extra tag. Other members get an empty component, so the
            // entry template has the same number of arguments either way.
            Component role = team.isLeader(entry.getKey())
                    ? Component.m_237115_("command.fok_teams.info.leader").m_130940_(ChatFormatting.GOLD)
                    : Component.m_237119_();
            source.m_288197_(() -> Component.m_237110_("command.fok_teams.info.entry", entry.getValue(), role, here)
                    .m_130940_(ChatFormatting.GRAY), false);
        }
        return team.size();
    }

    private static int list(CommandSourceStack source) {
        // Prints a header with the team count, then one line per team with its size and the stored
        // name of its leader. The count is returned, so with no teams only the header appears and
        // the result is 0.
        Collection<Team> teams = TeamsData.get(source.m_81377_()).all();
        source.m_288197_(() -> Component.m_237110_("command.fok_teams.list.header", teams.size()).m_130940_(ChatFormatting.AQUA), false);
        for (Team team : teams) {
            source.m_288197_(() -> Component.m_237110_("command.fok_teams.list.entry", TeamService.styledName(team), team.size(), team.memberName(team.leader()))
                    .m_130940_(ChatFormatting.GRAY), false);
        }
        return teams.size();
    }

    private static int board(CommandSourceStack source) {
        // Each line from StatsService.render is sent as its own message. The result is 1 even when
        // the list is empty.
        for (Component line : StatsService.render(source.m_81377_())) {
            source.m_288197_(() -> line, false);
        }
        return 1;
    }

    private static int stats(CommandSourceStack source, String name) throws CommandSyntaxException {
        UUID id;
        String playerName;
        // The name is null only when the argument-less stats node ran. In that case the caller's
        // own UUID and profile name are used.
        if (name == null) {
            id = source.m_81375_().m_20148_();
            playerName = source.m_81375_().m_36316_().getName();
        } else {
            TeamService.KnownPlayer known = TeamService.findKnown(source.m_81377_(), name);
            // A name that findKnown cannot resolve gives an error and a result of 0.
            if (known == null) {
                source.m_81352_(Component.m_237110_("command.fok_teams.unknown_player", name));
                return 0;
            }
            id = known.id();
            playerName = known.name();
        }
        Component row = StatsService.renderOne(source.m_81377_(), id, playerName);
        // The board header is reused above the single row, so this output reads like one line of
        // the full board.
        source.m_288197_(() -> Component.m_237115_("command.fok_teams.board.header").m_130940_(ChatFormatting.AQUA), false);
        source.m_288197_(() -> row, false);
        return 1;
    }

    // ---------------------------------------------------------------------
    // Admin
    // ---------------------------------------------------------------------

    private static int adminDisband(CommandSourceStack source, String name) {
        // The typed name goes through normalizeName before byName, so lookup uses whatever form
        // TeamsData keys teams by. The error message repeats the name as typed.
        Team team = TeamsData.get(source.m_81377_()).byName(TeamService.normalizeName(name));
        if (team == null) {
            source.m_81352_(Component.m_237110_("command.fok_teams.admin.no_team", name));
            return 0;
        }
        // The styled name is captured before the disband, so the success message can still show
        // the team's name and color after the team is gone.
        Component styled = TeamService.styledName(team);
        TeamService.adminDisband(source.m_81377_(), team);
        // Admin feedback passes true as the second argument. The informational output elsewhere in
        // this class passes false.
        source.m_288197_(() -> Component.m_237110_("command.fok_teams.admin.disbanded", styled), true);
        return 1;
    }

    private static int adminRename(CommandSourceStack source, String name, String newName) {
        Team team = TeamsData.get(source.m_81377_()).byName(TeamService.normalizeName(name));
        if (team == null) {
            source.m_81352_(Component.m_237110_("command.fok_teams.admin.no_team", name));
            return 0;
        }
        // The old name is saved first because adminRename changes the team in place. The success
        // message then shows the old name next to the new styled one.
        String before = team.name();
        TeamService.Result result = TeamService.adminRename(source.m_81377_(), team, newName);
        if (!result.ok()) {
            // A rejected rename reports the Result's message key as an error and returns 0, and
            // the team is left as it was.
            source.m_81352_(Component.m_237115_(result.messageKey()));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("command.fok_teams.admin.renamed", before, TeamService.styledName(team)), true);
        return 1;
    }

    private static int adminRemove(CommandSourceStack source, String name) {
        TeamService.KnownPlayer known = TeamService.findKnown(source.m_81377_(), name);
        // An unresolved name and a known player with no team give the same not_on_team error.
        // known is only used after team is found to be non-null.
        Team team = known == null ? null : TeamService.teamOf(source.m_81377_(), known.id());
        if (team == null) {
            source.m_81352_(Component.m_237110_("command.fok_teams.admin.not_on_team", name));
            return 0;
        }
        // The styled name is taken before removal, so the message names the team the player was
        // removed from.
        Component styled = TeamService.styledName(team);
        TeamService.adminRemove(source.m_81377_(), known.id());
        source.m_288197_(() -> Component.m_237110_("command.fok_teams.admin.removed", known.name(), styled), true);
        return 1;
    }

    private static int adminForget(CommandSourceStack source, String name) {
        TeamService.KnownPlayer known = TeamService.findKnown(source.m_81377_(), name);
        // This succeeds only when the name resolves and forget returns true. An unknown name and a
        // false from forget both give forgot.nothing with the name as typed.
        if (known != null && TeamService.forget(source.m_81377_(), known.id())) {
            source.m_288197_(() -> Component.m_237110_("command.fok_teams.admin.forgot", known.name()), true);
            return 1;
        }
        source.m_81352_(Component.m_237110_("command.fok_teams.admin.forgot.nothing", name));
        return 0;
    }

    /**
     * Messaging goes through TeamEvents.reply, which only sends something on failure, so a
     * successful Result produces no message here. The return maps ok to 1 and anything else to 0
     * as the command result.
     */
    private static int report(ServerPlayer player, TeamService.Result result) {
        TeamEvents.reply(player, result);
        return result.ok() ? 1 : 0;
    }

    /**
     * Matches the TeamService method references used by simple: accept, decline, leave and
     * disband.
     */
    private interface PlayerAction {
        TeamService.Result run(MinecraftServer server, ServerPlayer player);
    }

    /**
     * Matches kick and transfer. The third argument is the member UUID that byMemberName found in
     * the team's member map.
     */
    private interface TargetAction {
        TeamService.Result run(MinecraftServer server, ServerPlayer player, UUID target);
    }
}
