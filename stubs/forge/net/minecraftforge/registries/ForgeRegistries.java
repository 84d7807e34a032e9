// Stand-in for Forge 47's ForgeRegistries (plain host stand-in): entity types (vanilla player and
// zombie, and what mods register) and sounds (what mods register).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    static {
        ENTITY_TYPES.register(new ResourceLocation("player"), EntityType.PLAYER);
        ENTITY_TYPES.register(new ResourceLocation("zombie"), EntityType.ZOMBIE);
    }

    private ForgeRegistries() {
    }
}
