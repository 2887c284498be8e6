// Stand-in for the host's API (Minecraft/NeoForge are not available here): VertexFormat.
package com.mojang.blaze3d.vertex;

public class VertexFormat {

    public enum Mode {
        /**
         * Only QUADS of Minecraft's modes.
         */
        QUADS
    }
}
