// Stand-in for the host's API (Minecraft/NeoForge are not available here): Options.
package net.minecraft.client;

public class Options {

    public boolean hideGui;
}
