// Stand-in for the host's API (Minecraft/NeoForge are not available here): InputConstants.
package com.mojang.blaze3d.platform;

public class InputConstants {

    public enum Type {
        /**
         * Minecraft also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
