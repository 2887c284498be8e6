// Stand-in for the host's API (Minecraft/NeoForge are not available here): DeltaTracker.
package net.minecraft.client;

public interface DeltaTracker {

    DeltaTracker ZERO = runsNormally -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
