// Stand-in for the host's API (Minecraft/NeoForge are not available here): ChatFormatting.
package net.minecraft;

/**
 * Fewer constants than the game's enum, so ordinals differ from the game's.
 */
public enum ChatFormatting {
    BLACK,
    DARK_RED,
    GOLD,
    GRAY,
    DARK_GRAY,
    GREEN,
    AQUA,
    RED,
    YELLOW,
    WHITE,
    BOLD,
    STRIKETHROUGH,
    RESET
}
