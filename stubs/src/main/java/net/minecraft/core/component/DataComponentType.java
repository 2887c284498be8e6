// Stand-in for the host's API (Minecraft/NeoForge are not available here): DataComponentType.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
