// Stand-in for the host's API (Minecraft/NeoForge are not available here): SimpleParticleType.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
