// Stand-in for Minecraft 1.20.1's MappedRegistry (plain host stand-in): values by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> values = new HashMap<>();

    public void register(ResourceLocation id, T value) {
        values.put(id, value);
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        T value = values.get(key.location());
        if (value == null) throw new IllegalStateException("Missing key in " + key.registryName() + ": " + key.location());
        return new Holder.Reference<>(key, value);
    }
}
