// Stand-in for the host's API (Minecraft/NeoForge are not available here): MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect("slowness");
    public static final Holder<MobEffect> DIG_SLOWDOWN = effect("mining_fatigue");
    public static final Holder<MobEffect> JUMP = effect("jump_boost");
    public static final Holder<MobEffect> CONFUSION = effect("nausea");
    public static final Holder<MobEffect> INVISIBILITY = effect("invisibility");
    public static final Holder<MobEffect> BLINDNESS = effect("blindness");
    public static final Holder<MobEffect> POISON = effect("poison");
    public static final Holder<MobEffect> GLOWING = effect("glowing");
    public static final Holder<MobEffect> DARKNESS = effect("darkness");

    private static Holder<MobEffect> effect(String name) {
        // Wraps a bare MobEffect with Holder.direct, while Minecraft registers each effect and
        // hands out registry holders.
        return Holder.direct(new MobEffect(name));
    }
}
