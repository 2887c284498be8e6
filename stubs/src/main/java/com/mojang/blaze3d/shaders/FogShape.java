// Stand-in for the host's API (Minecraft/NeoForge are not available here): FogShape.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE,
    CYLINDER
}
