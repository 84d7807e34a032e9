// Stand-in for Minecraft 1.20.1's LevelAccessor (plain host stand-in).
package net.minecraft.world.level;

public interface LevelAccessor {
}
