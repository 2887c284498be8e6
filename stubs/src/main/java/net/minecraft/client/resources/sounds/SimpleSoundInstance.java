// Stand-in for the host's API (Minecraft/NeoForge are not available here): SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {

    /**
     * Arguments are discarded; Minecraft keeps sound, pitch and volume.
     */
    private SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }
}
