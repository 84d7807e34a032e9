// Stand-in for Minecraft 1.20.1's RegistryAccess (plain host stand-in): the server's data registries,
// holding vanilla's player_attack damage type and what the loaded mods add.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface RegistryAccess {
    ImmutableRegistryAccess BUILTIN = new ImmutableRegistryAccess();

    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    final class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();

        private ImmutableRegistryAccess() {
            // Only player_attack is here; vanilla has many more damage types.
            registry(Registries.f_268580_).register(new ResourceLocation("player_attack"), new DamageType("player"));
        }

        @SuppressWarnings("unchecked")
        public <E> MappedRegistry<E> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return (MappedRegistry<E>) registries.computeIfAbsent(key, k -> new MappedRegistry<>());
        }

        @Override
        public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
            return registry(key);
        }
    }
}
