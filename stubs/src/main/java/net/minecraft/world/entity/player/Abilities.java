// Stand-in for the host's API (Minecraft/NeoForge are not available here): Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayfly;
    public boolean flying;
}
