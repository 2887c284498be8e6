/*
 * Lists the three crisis types, each flagged as timed or not and given an icon in the same texture
 * folder as abilities. The translation key is crisis.fentenex.<id>. byOrdinal falls back to
 * REACTOR, byId returns null for unknown text, and ability() maps each type to the Ability
 * constant of the same name.
 */
package fr.fentenex.game;

import fr.fentenex.FenteNex;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Types de crise. */
public enum CrisisType {
    /** réacteurs à tenir simultanément ; minuté */
    REACTOR(true),
    /** interrupteurs à tous allumer ; non minuté */
    LIGHTS(false),
    /** code à taper dans chaque salle ; minuté */
    OXYGEN(true);

    private final boolean timed;
    private final ResourceLocation icon;

    CrisisType(boolean timed) {
        this.timed = timed;
        this.icon = FenteNex.id("textures/gui/ability/" + name().toLowerCase(Locale.ROOT) + ".png");
    }

    public boolean isTimed() { return timed; }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public Component displayName() {
        return Component.translatable("crisis.fentenex." + id());
    }
    public ResourceLocation icon() { return icon; }

    public static CrisisType byOrdinal(int i) {
        CrisisType[] v = values();
        return i >= 0 && i < v.length ? v[i] : REACTOR;
    }

    @Nullable
    public static CrisisType byId(String id) {
        // Matching ignores case, so "Oxygen" and "OXYGEN" both find OXYGEN.
        for (CrisisType t : values()) {
            if (t.id().equalsIgnoreCase(id)) return t;
        }
        return null;
    }

    /** capacité associée à ce type de crise */
    public Ability ability() {
        // The switch covers all three constants without a default, so adding a type without a case
        // here fails to compile.
        return switch (this) {
            case REACTOR -> Ability.REACTOR;
            case OXYGEN -> Ability.OXYGEN;
            case LIGHTS -> Ability.LIGHTS;
        };
    }
}
