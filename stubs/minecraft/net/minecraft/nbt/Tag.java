// Stand-in for Minecraft 1.20.1's NBT Tag (plain host stand-in).
package net.minecraft.nbt;

public interface Tag {
}
