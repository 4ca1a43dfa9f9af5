// Stand-in wiring for Forge networking (console and tests; not part of Forge): which server player belongs to
// the local client, and where packet traffic is logged.
//
// A packet sent to the local client's player is encoded, decoded and handled by the client-side handler; a
// packet sent to any other player (a remote client) is encoded, decoded and only logged. sendToServer comes
// from the local client's player, looked up by UUID in the current server's player list.
package net.minecraftforge.network;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInNetwork {

    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleChannel");

    private static volatile UUID localPlayer;
    private static volatile Consumer<String> log = LOGGER::debug;

    private StandInNetwork() {
    }

    /** Console: the UUID of the local client's player (null: no local client). */
    public static void setLocalPlayer(@Nullable UUID id) {
        localPlayer = id;
    }

    @Nullable
    public static UUID localPlayer() {
        return localPlayer;
    }

    /** Console: where one line per packet goes ("[net] -> Alex: ServerRulesPacket[...]"). */
    public static void setLog(Consumer<String> sink) {
        log = sink;
    }

    public static void log(String line) {
        log.accept(line);
    }

    /** Channel use: the players a target names. */
    public static List<ServerPlayer> players(PacketDistributor.PacketTarget target) {
        return target.players();
    }

    /** Channel use: a handler context (sender null on the client). */
    public static NetworkEvent.Context context(@Nullable ServerPlayer sender) {
        return new NetworkEvent.Context(sender);
    }
}
