// Stand-in for the host's API (Minecraft/NeoForge are not available here): MobEffect.
package net.minecraft.world.effect;

public class MobEffect {
    public MobEffect(String name) {
    }
}
