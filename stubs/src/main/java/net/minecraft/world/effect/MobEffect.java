// Stand-in for the host's API (Minecraft/NeoForge are not available here): MobEffect.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    /** The effect's translation key, e.g. {@code effect.minecraft.glowing}. */
    @Override
    public String toString() {
        return "effect.minecraft." + name;
    }
}
