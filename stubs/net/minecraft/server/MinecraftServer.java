// Stand-in for Minecraft's MinecraftServer: levels, player list, scoreboard, commands, a task queue and the tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

public class MinecraftServer implements CommandSource {
    /** Where everything players and the console are told goes, one line each; the console prints it. */
    public static volatile Consumer<String> outputSink = System.out::println;

    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerScoreboard scoreboard;
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands;
    private int tickCount;

    /** A server on the world folder with a flat overworld; its commands are registered (RegisterCommandsEvent). */
    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
        levels.put(Level.OVERWORLD, overworld);
        this.scoreboard = new ServerScoreboard(this);
        this.commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {
        });
    }

    /** Starts the server: Forge's about-to-start, starting and started hooks (ServerStartedEvent). */
    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        ServerLifecycleHooks.handleServerStarting(this);
        ServerLifecycleHooks.handleServerStarted(this);
    }

    /** Stops the server: stopping hook, every player logged out, all data saved, stopped hook. */
    public void stop() {
        ServerLifecycleHooks.handleServerStopping(this);
        playerList.removeAll();
        saveAll();
        ServerLifecycleHooks.handleServerStopped(this);
    }

    /** Writes the players' data and every level's saved data to the world folder. */
    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
            level.saveBlocks();
        }
    }

    /** One game tick: ServerTickEvent START, queued tasks, each level's tick, ServerTickEvent END, then the counter. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        // Counted after the tick here, whereas the game raises the count before ticking the
        // levels, so tick handlers see one less.
        tickCount++;
    }

    /** Queues work for the start of the next tick. */
    public void execute(Runnable task) {
        // Always queued, even from the server thread, where the game's execute runs the task at
        // once.
        tasks.add(task);
    }

    public Path getWorldPath() {
        return worldPath;
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getCommands. */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the console, permission level 4. */
    public CommandSourceStack m_129893_() {
        // Position and rotation are null here, where the game gives the overworld spawn point and
        // zero rotation.
        return new CommandSourceStack(this, null, null, m_129783_(), 4, "Server", Component.m_237113_("Server"), this, null);
    }

    /** getScoreboard. */
    public ServerScoreboard m_129896_() {
        return scoreboard;
    }

    /** getTickCount. */
    public int m_129921_() {
        return tickCount;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getPlayerNames: names of the online players. */
    public String[] m_7641_() {
        return playerList.getPlayerNamesArray();
    }

    /** Permission level of a profile: 2 for operators, 0 otherwise. */
    public int getProfilePermissions(GameProfile profile) {
        // Fixed at 2 for every operator; the game gives the operator's configured level from the
        // ops list.
        return playerList.isOp(profile) ? 2 : 0;
    }

    /** sendSystemMessage: a console line. */
    @Override
    public void m_213846_(Component message) {
        // Prefixes "[console]" and goes to outputSink, where the game writes the message to its
        // log.
        outputSink.accept("[console] " + message.getString());
    }
}
