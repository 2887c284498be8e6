// Stand-in for the host's API (Minecraft/NeoForge are not available here): IConfigSpec.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
