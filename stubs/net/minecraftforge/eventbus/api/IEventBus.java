// Stand-in for Forge's IEventBus (plain, for the console and tests).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);

    /** Normal priority, not called for cancelled events; the event type is found when events are posted. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /** Calls the listeners by priority; returns true when the event ended up cancelled. */
    boolean post(Event event);
}
