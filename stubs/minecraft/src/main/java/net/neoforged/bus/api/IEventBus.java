// Stand-in for NeoForge's event bus: listeners are kept by event class and called on post.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> T post(T event);

    static IEventBus create() {
        Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) (Consumer<?>) listener);
            }

            @Override
            public <T extends Event> T post(T event) {
                // Only listeners for the exact event class run, unlike NeoForge, which also calls
                // listeners registered for its supertypes.
                new ArrayList<>(listeners.getOrDefault(event.getClass(), List.of())).forEach(listener -> listener.accept(event));
                return event;
            }
        };
    }
}
