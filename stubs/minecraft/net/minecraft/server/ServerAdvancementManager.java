// Stand-in for Minecraft 1.20.1's ServerAdvancementManager (plain host stand-in): the advancements
// that the loaded mods' data ships.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    /**
     * This is static here, where vanilla loads one per server.
     */
    private static final Map<ResourceLocation, Advancement> LOADED = new HashMap<>();

    public static void register(Advancement advancement) {
        LOADED.put(advancement.id(), advancement);
    }

    public Advancement m_136041_(ResourceLocation id) {
        return LOADED.get(id);
    }
}
