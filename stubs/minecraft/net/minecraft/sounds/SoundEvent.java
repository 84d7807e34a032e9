// Stand-in for Minecraft 1.20.1's SoundEvent (plain host stand-in).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    @Override
    public String toString() {
        return location.toString();
    }
}
