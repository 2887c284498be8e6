// Stand-in for the host's API (Minecraft/NeoForge are not available here): InteractionHand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
