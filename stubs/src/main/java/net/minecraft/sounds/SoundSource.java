// Stand-in for the host's API (Minecraft/NeoForge are not available here): SoundSource.
package net.minecraft.sounds;

/**
 * Only three sources exist here; the real enum has more.
 */
public enum SoundSource {
    MASTER,
    BLOCKS,
    PLAYERS
}
