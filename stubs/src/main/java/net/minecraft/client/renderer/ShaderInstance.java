// Stand-in for the host's API (Minecraft/NeoForge are not available here): ShaderInstance.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
