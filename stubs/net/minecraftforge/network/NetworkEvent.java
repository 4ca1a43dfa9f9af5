// Stand-in for Forge's NetworkEvent (plain, for the console and tests): only its Context, handed to packet
// handlers. The stand-in runs everything on one thread, so enqueueWork runs the work at once.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleChannel");

    private NetworkEvent() {
    }

    public static class Context {
        @Nullable
        private final ServerPlayer sender;
        private boolean packetHandled;

        Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work now (the stand-in's main thread is the caller's); a failure is logged, not thrown. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            // In Forge the work runs at once only on the receiving side's main thread; from any
            // other thread it is submitted to that thread's executor.
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Error while handling a packet", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        /** The player who sent a client-to-server packet; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
