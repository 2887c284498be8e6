// Stand-in for the host's API (Minecraft/NeoForge are not available here): KeyConflictContext.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
