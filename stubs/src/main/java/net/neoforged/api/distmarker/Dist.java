// Stand-in for the host's API (Minecraft/NeoForge are not available here): Dist.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
