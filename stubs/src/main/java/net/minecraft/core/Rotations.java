// Stand-in for the host's API (Minecraft/NeoForge are not available here): Rotations.
package net.minecraft.core;

public record Rotations(float x, float y, float z) {
}
