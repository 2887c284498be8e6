// Stand-in for the host's API (Minecraft/NeoForge are not available here): SoundEvent.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /**
     * The location is dropped here; the real sound event keeps it.
     */
    public SoundEvent(ResourceLocation location) {
    }
}
