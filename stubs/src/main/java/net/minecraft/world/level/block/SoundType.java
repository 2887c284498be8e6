// Stand-in for the host's API (Minecraft/NeoForge are not available here): SoundType.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType METAL = new SoundType();

    private SoundType() {}
}
