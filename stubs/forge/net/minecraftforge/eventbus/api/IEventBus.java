// Stand-in for Forge 47's IEventBus (plain host stand-in).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An instance registers its @SubscribeEvent instance methods, a class its static ones. */
    void register(Object target);

    /** Calls the listeners of the event's type in priority order; answers whether it was cancelled. */
    boolean post(Event event);
}
