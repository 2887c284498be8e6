// Stand-in for the host's API (Minecraft/NeoForge are not available here): IKeyConflictContext.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
}
