// Stand-in for the host's API (Minecraft/NeoForge are not available here): InteractionResult.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
