// Stand-in for Forge's EventBus (not the real Forge): dispatches by event type and priority, honours cancellation.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** null until known: a lambda listener's type is learned from the first event it accepts. */
        Class<?> type;
        final Set<Class<?>> rejected = new HashSet<>();
        final Consumer<Event> body;
        final long order;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> body, long order) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.body = body;
            this.order = order;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private long counter;

    @Override
    public synchronized void register(Object target) {
        // Registering the same object or class a second time throws here, unlike Forge's bus,
        // which returns quietly without registering it again.
        if (!registered.add(target)) throw new IllegalArgumentException("already registered: " + target);
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (java.lang.reflect.InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        add(priority, false, null, cast(consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, cast(consumer));
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<?> consumer) {
        return (Consumer<Event>) consumer;
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> body) {
        listeners.add(new Listener(priority, receiveCanceled, type, body, counter++));
        listeners.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.order));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.body.accept(event);
                continue;
            }
            if (l.rejected.contains(event.getClass())) continue;
            try {
                l.body.accept(event);
            } catch (ClassCastException ex) {
                // The real bus reads a lambda's event type from its generic signature; here a
                // lambda that refuses the event at its own cast (a hidden frame, so the trace
                // starts here) is not of this type.
                StackTraceElement[] st = ex.getStackTrace();
                if (st.length > 0 && (st[0].getClassName().contains("$$Lambda")
                        || st[0].getClassName().equals(EventBus.class.getName()))) {
                    l.rejected.add(event.getClass());
                    continue;
                }
                throw ex;
            }
        }
        return event.isCanceled();
    }
}
