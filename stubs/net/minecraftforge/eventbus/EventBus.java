// Stand-in for Forge's event bus: calls each subscriber whose parameter type the event is.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            // A subscriber method without exactly one parameter is skipped silently in this stub,
            // while Forge rejects it with an exception.
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics
                    && method.getParameterCount() == 1) {
                listeners.add(new Listener(method.getParameterTypes()[0], statics ? null : target, method));
            }
        }
    }

    /**
     * Nothing here cancels events, so this always answers false.
     */
    @Override
    public boolean post(Event event) {
        // Listeners run in registration order, with no priorities as in Forge.
        for (Listener listener : listeners) {
            if (listener.eventType().isInstance(event)) {
                try {
                    listener.method().invoke(listener.owner(), event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
                }
            }
        }
        return false;
    }

    private record Listener(Class<?> eventType, Object owner, Method method) {
    }
}
