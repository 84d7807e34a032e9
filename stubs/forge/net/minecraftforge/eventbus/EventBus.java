// Stand-in for Forge 47's EventBus (plain host stand-in): listeners by event type, in priority order;
// a cancelled event only reaches listeners that receive cancelled events.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(SubscribeEvent info, Class<?> eventType, Method method, Object owner) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            // A listener without exactly one parameter is silently skipped here; Forge's bus
            // throws IllegalArgumentException on register.
            if (info != null && Modifier.isStatic(method.getModifiers()) == statics && method.getParameterCount() == 1) {
                listeners.add(new Listener(info, method.getParameterTypes()[0], method, statics ? null : target));
            }
        }
        listeners.sort(Comparator.comparing(listener -> listener.info().priority()));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.eventType().isInstance(event) || (event.isCanceled() && !listener.info().receiveCanceled())) continue;
            try {
                listener.method().invoke(listener.owner(), event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                if (e.getCause() instanceof Error error) throw error;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Any event can report cancelled here; Forge's post answers true only when the event is
        // cancelable and cancelled.
        return event.isCanceled();
    }
}
