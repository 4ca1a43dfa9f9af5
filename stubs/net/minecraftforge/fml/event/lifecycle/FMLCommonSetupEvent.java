// Stand-in for Forge's FMLCommonSetupEvent (plain, for the console and tests): mod-bus event; work queued with
// enqueueWork runs right after the event, in order, on the loading thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {

    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public FMLCommonSetupEvent() {
    }

    /**
     * Forge posts this event to mods in parallel and runs queued work later on the main thread;
     * here one thread does both.
     */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(runnable);
            futures.add(future);
        }
        return future;
    }

    /** Loader use: runs the queued work; the first failure is rethrown after all work has run. */
    public void runEnqueuedWork() {
        RuntimeException failure = null;
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                if (failure == null) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
