// Stand-in for Forge 47's AttachCapabilitiesEvent (plain host stand-in): posted when an entity is
// created, so mods can attach their data to it.
package net.minecraftforge.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public AttachCapabilitiesEvent(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    /**
     * A repeated capability replaces the last here; Forge throws on a duplicate key.
     */
    public <C> void addCapability(Capability<C> capability, C instance) {
        capabilities.put(capability, instance);
    }

    public Map<Capability<?>, Object> getCapabilities() {
        return capabilities;
    }
}
