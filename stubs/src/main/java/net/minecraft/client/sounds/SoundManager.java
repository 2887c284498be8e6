// Stand-in for the host's API (Minecraft/NeoForge are not available here): SoundManager.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing. */
public class SoundManager {

    public void play(SoundInstance sound) {
    }
}
