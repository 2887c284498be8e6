// Stand-in for the host's API (Minecraft/NeoForge are not available here): HolderLookup.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
