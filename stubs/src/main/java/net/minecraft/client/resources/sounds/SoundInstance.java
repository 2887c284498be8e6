// Stand-in for the host's API (Minecraft/NeoForge are not available here): SoundInstance.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
