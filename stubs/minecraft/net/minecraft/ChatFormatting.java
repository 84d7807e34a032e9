// Stand-in for Minecraft 1.20.1's ChatFormatting (plain host stand-in): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, DARK_PURPLE, AQUA
}
