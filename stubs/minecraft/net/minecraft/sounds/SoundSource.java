// Stand-in for Minecraft 1.20.1's SoundSource (plain host stand-in).
package net.minecraft.sounds;

/**
 * Only PLAYERS is defined here; the real enum has more sound categories.
 */
public enum SoundSource {
    PLAYERS
}
