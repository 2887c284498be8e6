// Stand-in for the host's API (Minecraft/NeoForge are not available here): ParticleOptions.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
