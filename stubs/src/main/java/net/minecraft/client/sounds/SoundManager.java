// Stand-in for the host's API (Minecraft/NeoForge are not available here): SoundManager.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

/** Plays nothing; remembers the id of the last sound it was asked to play. */
public class SoundManager {

    public ResourceLocation lastPlayed;

    public void play(SoundInstance sound) {
        if (sound instanceof SimpleSoundInstance simple) {
            lastPlayed = simple.sound.getLocation();
        }
    }
}
