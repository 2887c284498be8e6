// Stand-in for the host's API (Minecraft/NeoForge are not available here): GameType.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
