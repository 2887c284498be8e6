// Stand-in for the host's API (Minecraft/NeoForge are not available here): DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {

    /**
     * Empty formats with no elements, unlike Minecraft's.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();
}
