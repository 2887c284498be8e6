// Stand-in for the host's API (Minecraft/NeoForge are not available here): Team.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String getName();

    public enum Visibility {
        ALWAYS,
        NEVER
    }

    public enum CollisionRule {
        ALWAYS,
        NEVER
    }
}
