// Stand-in for Forge's IEventBus (GuardFix test host).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** The event type is read from the listener's generic type. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls every listener for the event's type. */
    void post(Event event);
}
