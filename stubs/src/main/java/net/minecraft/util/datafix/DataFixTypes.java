// Stand-in for the host's API (Minecraft/NeoForge are not available here): DataFixTypes.
package net.minecraft.util.datafix;

/** The mod passes null where one is expected; no data fixing happens here. */
public enum DataFixTypes {
}
