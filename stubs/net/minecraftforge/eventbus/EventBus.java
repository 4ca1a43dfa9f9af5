// Stand-in for Forge's EventBus implementation (plain, for the console and tests).
//
// Listeners run by priority (HIGHEST first), in registration order within a priority; a cancelled event
// reaches only listeners that receive cancelled events. A listener added with addListener(Consumer) (a
// lambda or method reference, whose event type erasure hides) is offered each posted event class once:
// when the lambda's own cast rejects it (the ClassCastException comes from the lambda frame itself, not
// from inside the listener's code) the listener is marked as not for that class and skipped from then on.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    private static final String DELIVER = "deliverUntyped";

    private final AtomicLong order = new AtomicLong();
    private volatile List<Listener> listeners = List.of();

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type; // null: unknown until an event is offered
        final Consumer<Event> consumer;
        final long order;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer, long order) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.consumer = consumer;
            this.order = order;
        }
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method method : cls.getMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Object receiver = statics ? null : target;
            Consumer<Event> call = event -> invoke(method, receiver, event);
            add(sub.priority(), sub.receiveCanceled(), params[0], call);
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods, but register was called anyway");
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves a consumer's event type when the listener is added and refuses a consumer
        // whose type it cannot resolve. This stub accepts it with a null type: for a lambda, each
        // posted event class is tried once in deliverUntyped and remembered as accepted or
        // rejected. A class rejected there never reaches that listener afterwards.
        add(EventPriority.NORMAL, false, declaredType(consumer), consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        add(priority, receiveCancelled, eventType, consumer);
    }

    /** The event type of a Consumer class that names it (e.g. class X implements Consumer<Foo>); null for lambdas. */
    private static Class<?> declaredType(Object consumer) {
        for (Type type : consumer.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType p && p.getRawType() == Consumer.class
                    && p.getActualTypeArguments()[0] instanceof Class<?> c && Event.class.isAssignableFrom(c)) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> consumer) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) consumer, order.getAndIncrement()));
        next.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.order));
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            if (listener.type != null) {
                if (listener.type.isInstance(event)) {
                    listener.consumer.accept(event);
                }
            } else {
                deliverUntyped(listener, event);
            }
        }
        return event.isCanceled();
    }

    private static void deliverUntyped(Listener listener, Event event) {
        Boolean known = listener.accepts.get(event.getClass());
        if (Boolean.FALSE.equals(known)) {
            return;
        }
        if (known != null) {
            listener.consumer.accept(event);
            return;
        }
        try {
            listener.consumer.accept(event);
        } catch (ClassCastException e) {
            if (!isLambdaCast(e)) {
                throw e;
            }
            listener.accepts.put(event.getClass(), Boolean.FALSE);
            return;
        }
        listener.accepts.put(event.getClass(), Boolean.TRUE);
    }

    /** True when the cast failed in the lambda's own frame (hidden, so the top frame is deliverUntyped). */
    private static boolean isLambdaCast(ClassCastException e) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) {
            return false;
        }
        StackTraceElement top = trace[0];
        return (top.getClassName().equals(EventBus.class.getName()) && top.getMethodName().equals(DELIVER))
                || top.getClassName().contains("$$Lambda");
    }
}
