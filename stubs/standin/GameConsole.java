// Stand-in for the game and Forge's launcher (not a Minecraft or Forge class): a console that plays the game's
// part. It loads the mod (StandInLoader), starts an integrated server on <run>/world with one local client, then
// reads one action a line and prints what players are told, command feedback, the packets that reach the
// clients and what the local client draws. Like the game's server, it ignores a click, attack, use or break beyond
// the player's reach. Start: mvn -q -B compile exec:java [-Dexec.args="--xaero --no-credits --dir run"]
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.welvatra.credits.api.CreditsApi;

import net.minecraft.client.DrawLog;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.registries.ForgeRegistries;

import xaero.common.server.MinecraftServerData;

public final class GameConsole {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /** A bad action or argument: printed as one error line. */
    private static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    private final PrintStream out;
    private final Path world;
    private final Minecraft mc = Minecraft.m_91087_();
    private final Set<String> ops = new LinkedHashSet<>();
    private MinecraftServer server;

    private GameConsole(PrintStream out, Path world) {
        this.out = out;
        this.world = world;
    }

    public static void main(String[] args) throws IOException {
        Path dir = Path.of("run");
        boolean xaero = false;
        boolean credits = true;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--xaero")) {
                xaero = true;
            } else if (args[i].equals("--no-credits")) {
                credits = false;
            } else if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = Path.of(args[++i]);
            }
        }
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out, dir, xaero,
                credits);
    }

    /** Loads the mod, starts the server, plays every line of in, then stops the server (saving). */
    public static void run(BufferedReader in, PrintStream out, Path runDir, boolean xaero, boolean credits)
            throws IOException {
        MinecraftServer.outputSink = out::println;
        StandInNetwork.setLog(out::println);
        MinecraftServerData.setInstalled(xaero);
        ModList.setCreditsInstalled(credits);
        if (!StandInLoader.isLoaded()) {
            StandInLoader.setDist(Dist.CLIENT);
        }
        StandInLoader.load();
        StandInLoader.loadClient(runDir);
        bindKeys(runDir.resolve("options.txt"));
        GameConsole console = new GameConsole(out, Files.createDirectories(runDir.resolve("world")));
        console.startServer();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                console.handle(line);
            } catch (Bad e) {
                out.println("error: " + e.getMessage());
            } catch (RuntimeException e) {
                out.println("error: " + e);
                e.printStackTrace();
            }
        }
        console.stopServer();
    }

    /** The game's key bindings from options.txt, lines like key_key.fok_teams.toggle_roster:key.keyboard.r. */
    private static void bindKeys(Path options) throws IOException {
        for (String line : Files.exists(options) ? Files.readAllLines(options) : List.<String>of()) {
            for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.keyMappings) {
                if (line.startsWith("key_" + mapping.m_90860_() + ":")) {
                    mapping.m_90848_(InputConstants.m_84851_(line.substring(line.indexOf(':') + 1).trim()));
                }
            }
        }
    }

    private void startServer() {
        server = new MinecraftServer(world);
        server.start();
        ops.forEach(name -> server.m_6846_().op(profile(name)));
        out.println("server started" + (MinecraftServerData.isInstalled() ? " (with Xaero's Minimap)" : "")
                + (ModList.get().isLoaded("fok_credits") ? "" : " (without fok_credits)"));
    }

    private void stopServer() {
        mc.disconnect();
        StandInNetwork.setLocalPlayer(null);
        server.stop();
        out.println("server stopped");
    }

    private void handle(String line) {
        String[] a = line.split("\\s+");
        if (a[0].endsWith(":") && a.length > 1) {
            actor(a[0].substring(0, a[0].length() - 1), a, line.substring(a[0].length()).trim());
            return;
        }
        switch (a[0]) {
            case "join" -> join(arg(a, 1));
            case "quit" -> quit(player(arg(a, 1)));
            case "op" -> {
                ops.add(arg(a, 1));
                server.m_6846_().op(profile(a[1]));
                out.println(a[1] + " is an operator");
            }
            case "tp" -> {
                ServerPlayer p = player(arg(a, 1));
                p.m_6027_(num(arg(a, 2)), num(arg(a, 3)), num(arg(a, 4)));
                out.println(String.format(Locale.ROOT, "%s is at %.1f %.1f %.1f", a[1], p.m_20185_(), p.m_20186_(),
                        p.m_20189_()));
            }
            case "tick" -> {
                // "tick 6s": 6 s at the game's pace (20 ticks a real second), for what the mod times by the clock
                boolean paced = a.length > 1 && a[1].endsWith("s");
                // The game always runs 20 ticks a second, but a plain "tick N" runs its ticks back
                // to back with no wait. Only the "s" form keeps the game's pace, sleeping up to 50
                // ms before each tick: "tick 6s" gives 6 * 20 = 120 ticks spread over about 6
                // seconds, and "tick" alone runs one tick.
                int n = a.length > 1 ? (int) (num(paced ? a[1].substring(0, a[1].length() - 1) : a[1]) * (paced ? 20 : 1)) : 1;
                for (long next = System.nanoTime(), i = n; i > 0; i--, next += 50_000_000L) {
                    long wait = paced ? next - System.nanoTime() : 0;
                    if (wait > 0) {
                        sleep(wait);
                    }
                    server.tickServer();
                    mc.tick();
                }
            }
            case "hurt" -> hurt(a);
            case "heal" -> {
                ServerPlayer p = player(arg(a, 1));
                float before = p.m_21223_();
                p.m_5634_((float) num(arg(a, 2)));
                out.println(a[1] + " health " + before + " -> " + p.m_21223_());
            }
            case "screen" -> {
                Screen screen = screen();
                out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
                draw(() -> mc.f_91063_.renderScreen(0.0F));
            }
            case "press" -> press(line.substring(5).trim());
            case "type" -> {
                screen();
                mc.typeText(line.substring(4).trim());
                out.println("typed");
            }
            case "key" -> key(arg(a, 1));
            case "clickat" -> out.println(mc.clickAt(num(arg(a, 1)), num(arg(a, 2))) ? "clicked" : "nothing there");
            case "hud" -> draw(() -> mc.f_91063_.renderHud(0.0F), true); // with fills: bars and panels
            case "view" -> draw(() -> mc.f_91063_.renderLevel(0.0F));
            case "credits" -> {
                check(ModList.get().isLoaded("fok_credits"), "fok_credits is not installed");
                ServerPlayer p = player(arg(a, 1));
                CreditsApi.setBalance(p, (long) num(arg(a, 2)));
                out.println(a[1] + " has " + CreditsApi.format(CreditsApi.getBalance(p)));
            }
            case "radar" -> radar(player(arg(a, 1)), player(arg(a, 2)));
            case "reload" -> {
                ConfigTracker.INSTANCE.reloadConfigs(ModConfig.Type.SERVER);
                out.println("server config reloaded");
            }
            case "save" -> {
                server.saveAll();
                out.println("saved");
            }
            case "restart" -> restart();
            default -> throw new Bad("unknown action: " + a[0]);
        }
    }

    /** NAME: /COMMAND | click | attack | sneak | place | use | break. */
    private void actor(String name, String[] a, String rest) {
        if (rest.startsWith("/")) {
            server.m_129892_().m_230957_(name.equals("console") ? server.m_129893_() : player(name).m_20203_(), rest);
            return;
        }
        ServerPlayer p = player(name);
        boolean local = p.m_20148_().equals(StandInNetwork.localPlayer());
        switch (a[1]) {
            case "click" -> {
                // The game interacts with the entity the player looks at; here the target is
                // picked by its name from the whole level, and only the reach check stands in for
                // aiming.
                Entity target = entity(p, rest.substring(5).trim());
                if (clientAllows(local, false) && reaches(p, target)) {
                    String clicks = name + " clicks " + target.m_7755_().getString() + ": " + p.m_36157_(target, HAND);
                    out.println(local ? clicks + ", on the client " + clientClick(target) : clicks);
                }
            }
            case "sneak" -> {
                check(arg(a, 2).matches("on|off"), "sneak on|off");
                boolean on = a[2].equals("on");
                if (local) { // the sneak key, through the client's input update, which tells the server
                    mc.holdKey(InputConstants.KEY_LSHIFT, on);
                    mc.f_91074_.tickInput(mc.f_91066_);
                } else {
                    p.m_20260_(on);
                }
                out.println(name + (p.m_6144_() ? " sneaks" : " stands"));
            }
            case "place" -> place(p, local, arg(a, 2), blockPos(a, 3), face(arg(a, 6)));
            case "use" -> {
                BlockPos pos = blockPos(a, 2);
                // The game uses the face the player looks at; here the block is always used as if
                // hit on the middle of its top face.
                BlockHitResult hit = hit(pos, Direction.UP);
                if (rightClickBlock(p, local, pos, hit)) {
                    BlockState state = p.m_9236_().m_8055_(pos);
                    out.println(name + " uses the block: " + state.m_60734_().m_6227_(state, p.m_9236_(), pos, p, HAND, hit));
                }
            }
            case "break" -> breakBlock(p, local, blockPos(a, 2));
            case "attack" -> {
                Entity target = entity(p, rest.substring(6).trim());
                if (clientAllows(local, true) && reaches(p, target) && target instanceof LivingEntity living) {
                    float before = living.m_21223_();
                    p.m_5706_(target);
                    out.println(name + " attacks " + target.m_7755_().getString() + ", health " + before + " -> "
                            + living.m_21223_());
                }
            }
            default -> throw new Bad("unknown action: " + a[1]);
        }
    }

    private void join(String name) {
        check(name.matches("\\w{1,16}") && server.m_6846_().m_11255_(name) == null, "cannot join as " + name);
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile(name));
        boolean local = StandInNetwork.localPlayer() == null;
        if (local) {
            StandInNetwork.setLocalPlayer(p.m_20148_());
        }
        server.m_6846_().placeNewPlayer(p);
        if (local) {
            mc.joinWorld(p);
        }
        out.println(name + " joined" + (local ? " (local client)" : ""));
    }

    private void quit(ServerPlayer p) {
        if (p.m_20148_().equals(StandInNetwork.localPlayer())) {
            mc.disconnect();
            StandInNetwork.setLocalPlayer(null);
        }
        server.m_6846_().remove(p);
        out.println(name(p) + " left");
    }

    /** Stops the server, starts a new one on the same world and rejoins the players (the local one first). */
    private void restart() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            names.add(p.m_20148_().equals(StandInNetwork.localPlayer()) ? 0 : names.size(), name(p));
        }
        stopServer();
        startServer();
        names.forEach(this::join);
    }

    private void hurt(String[] a) {
        ServerPlayer target = player(arg(a, 1));
        DamageSources sources = target.m_9236_().m_269111_();
        float amount = (float) num(arg(a, 2));
        float before = target.m_21223_();
        boolean hurt = target.m_6469_(switch (a.length > 3 ? a[3] : "generic") {
            case "generic" -> sources.m_269264_();
            case "by" -> sources.m_269075_(player(arg(a, 4)));
            case "fall" -> sources.m_268989_();
            case "void" -> sources.m_269341_();
            case "kill" -> sources.m_287172_();
            case "arrow" -> { // an arrow shot by NAME
                ServerPlayer shooter = player(arg(a, 4));
                yield sources.m_269418_(new Arrow(shooter.m_9236_(), shooter), shooter);
            }
            default -> throw new Bad("hurt NAME AMOUNT [by NAME|arrow NAME|fall|void|kill]");
        }, amount);
        out.println(a[1] + (hurt ? " hurt" : " not hurt") + ", health " + before + " -> " + target.m_21223_());
    }

    private void place(ServerPlayer p, boolean local, String id, BlockPos pos, Direction face) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        check(item instanceof BlockItem, "not a block item: " + id);
        BlockHitResult hit = hit(pos, face);
        if (rightClickBlock(p, local, pos, hit)) {
            ItemStack held = p.m_21120_(HAND);
            // In survival the game places from the stack the player holds and uses it up. Here the
            // block item is put in the hand only for this use, and the held stack is put back
            // afterwards even when the use throws, so the player's inventory is left as it was.
            p.m_21008_(HAND, new ItemStack(item));
            try {
                out.println(name(p) + " places " + id + ": " + item.m_6225_(new UseOnContext(p, HAND, hit)));
            } finally {
                p.m_21008_(HAND, held);
            }
        }
    }

    /** The local client's use key (InteractionKeyMappingTriggered), the reach, then PlayerInteractEvent.RightClickBlock. */
    private boolean rightClickBlock(ServerPlayer p, boolean local, BlockPos pos, BlockHitResult hit) {
        if (!clientAllows(local, false) || !reaches(p, pos)) {
            return false;
        }
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, HAND, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            out.println("refused: " + event.getCancellationResult());
            return false;
        }
        return true;
    }

    private void breakBlock(ServerPlayer p, boolean local, BlockPos pos) {
        ServerLevel level = p.m_284548_();
        BlockState state = level.m_8055_(pos);
        check(!state.m_60795_(), "nothing to break there");
        if (!clientAllows(local, true) || !reaches(p, pos)) {
            return;
        }
        // The game reports the face the player hit and, in survival, makes breaking take time set
        // by the block and the tool. Here the face is always up, and the block goes at once when
        // neither event is cancelled.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(p, pos, Direction.UP,
                PlayerInteractEvent.LeftClickBlock.Action.START))
                || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, p))) {
            out.println("refused");
            return;
        }
        level.m_46961_(pos, true);
        out.println(name(p) + " breaks the block");
    }

    /** For the local player: whether the client lets the use (attack) key through. */
    private boolean clientAllows(boolean local, boolean attack) {
        if (local && !mc.triggerInteraction(attack)) {
            out.println("the client held back the " + (attack ? "attack" : "use") + " key");
            return false;
        }
        return true;
    }

    /** The server's reach check of an entity interact or attack (Forge: canReach(entity, 3), 6 blocks). */
    private boolean reaches(ServerPlayer p, Entity target) {
        return inReach(p.canReach(target, 3.0), target.m_7755_().getString());
    }

    /** The server's reach check of a block use or break (Forge: canReach(pos, 1.5), 6 blocks to its centre). */
    private boolean reaches(ServerPlayer p, BlockPos pos) {
        return inReach(p.canReach(pos, 1.5),
                "the block at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
    }

    private boolean inReach(boolean reached, String what) {
        if (!reached) {
            out.println(what + " is out of reach: the server ignores it");
        }
        return reached;
    }

    /** The local client's side of a click after it sent it (MultiPlayerGameMode.interact): its interactOn. */
    private InteractionResult clientClick(Entity target) {
        mc.syncWithServer();
        for (Entity copy : mc.f_91073_.getAllEntities()) {
            if (copy.m_20148_().equals(target.m_20148_())) {
                return mc.f_91074_.m_36157_(copy, HAND);
            }
        }
        return InteractionResult.PASS;
    }

    private Screen screen() {
        check(mc.f_91080_ != null, "no screen is open");
        return mc.f_91080_;
    }

    private void press(String label) {
        List<String> labels = new ArrayList<>();
        for (GuiEventListener child : screen().m_6702_()) {
            if (child instanceof AbstractWidget w) {
                String text = w.m_6035_().getString();
                if (text.equalsIgnoreCase(label)) {
                    boolean taken = mc.clickAt(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
                    out.println(taken ? "pressed [" + text + "]" : "[" + text + "] did not take the click");
                    return;
                }
                labels.add(text);
            }
        }
        throw new Bad("no [" + label + "] on the screen; there are " + labels);
    }

    /** A key by a mapping's name (key.fok_teams.downed_menu) or by its own name (G, ENTER, ESCAPE). */
    private void key(String name) {
        int code = InputConstants.m_84851_("key.keyboard." + name.toLowerCase(Locale.ROOT)).m_84873_();
        for (KeyMapping mapping : mc.f_91066_.keyMappings) {
            if (mapping.m_90860_().equalsIgnoreCase(name)) {
                code = mapping.getKey().m_84873_();
            }
        }
        check(code >= 0, "unknown key: " + name);
        mc.pressKey(code);
        out.println("pressed key " + name);
    }

    private void radar(ServerPlayer tracker, ServerPlayer tracked) {
        MinecraftServerData data = MinecraftServerData.get(server);
        var systems = data == null ? null : data.getSyncedPlayerTrackerSystemManager();
        out.println(data == null ? "Xaero's Minimap is not present" : "radar " + name(tracker) + " -> " + name(tracked)
                + ": level " + systems.getTrackingLevel(tracker, tracked) + " from systems " + systems.getSystems().keySet());
    }

    /** Runs a draw of the local client and prints what it recorded. */
    private void draw(Runnable render) {
        draw(render, false);
    }

    private void draw(Runnable render, boolean fills) {
        check(mc.f_91074_ != null, "no local client");
        DrawLog.clear();
        render.run();
        List<String> lines = DrawLog.lines(fills);
        DrawLog.clear();
        lines.forEach(line -> out.println("  " + line));
        out.print(lines.isEmpty() ? "  (nothing drawn)" + System.lineSeparator() : "");
    }

    /** A player or other entity in the actor's level with that (custom) name. */
    private Entity entity(ServerPlayer actor, String name) {
        for (Entity entity : actor.m_9236_().getAllEntities()) {
            if (entity != actor && entity.m_7755_().getString().equalsIgnoreCase(name)) {
                return entity;
            }
        }
        throw new Bad("no player or recruit named " + name);
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        check(p != null, name + " is not online");
        return p;
    }

    private static String name(ServerPlayer p) {
        return p.m_36316_().getName();
    }

    /** An offline-mode profile: the UUID follows from the name, so it is the same after a restart. */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** A hit on the middle of the given face of the block at pos. */
    private static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5,
                pos.m_123342_() + 0.5 + face.m_122430_() * 0.5, pos.m_123343_() + 0.5 + face.m_122431_() * 0.5),
                face, pos, false);
    }

    private static BlockPos blockPos(String[] a, int from) {
        return new BlockPos((int) num(arg(a, from)), (int) num(arg(a, from + 1)), (int) num(arg(a, from + 2)));
    }

    private static Direction face(String name) {
        for (Direction face : Direction.values()) {
            if (face.name().equalsIgnoreCase(name)) {
                return face;
            }
        }
        throw new Bad("bad face: " + name + " (up, down, north, south, west, east)");
    }

    private static String arg(String[] a, int i) {
        check(i < a.length, "missing argument " + i + " of " + a[0]);
        return a[i];
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Bad(message);
        }
    }

    private static void sleep(long nanos) {
        try {
            Thread.sleep(nanos / 1_000_000L, (int) (nanos % 1_000_000L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Bad("not a number: " + s);
        }
    }
}
