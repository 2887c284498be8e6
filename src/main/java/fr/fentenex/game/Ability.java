/*
 * Enumerates player abilities, each tagged with a Kind family and given an icon path built from
 * its lowercase name. For example, SWAP maps to textures/gui/ability/swap.png and to the
 * translation key ability.fentenex.swap.
 */
package fr.fentenex.game;

import fr.fentenex.FenteNex;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Capacités des joueurs. Kind = famille (tue / sabotage / crise). */
public enum Ability {
    KILL(Kind.KILL),
    LIGHTS(Kind.CRISIS),
    INVERT(Kind.SABOTAGE),
    ENGINE(Kind.SABOTAGE),
    FREEZE(Kind.SABOTAGE),
    SLOW(Kind.SABOTAGE),
    SWAP(Kind.SABOTAGE),
    FLIP(Kind.SABOTAGE),
    REACTOR(Kind.CRISIS),
    OXYGEN(Kind.CRISIS);

    public enum Kind { KILL, SABOTAGE, CRISIS }

    private final Kind kind;
    private final ResourceLocation icon;

    Ability(Kind kind) {
        this.kind = kind;
        this.icon = FenteNex.id("textures/gui/ability/" + name().toLowerCase(Locale.ROOT) + ".png");
    }

    public Kind kind() { return kind; }
    public boolean isSabotage() { return kind == Kind.SABOTAGE; }
    public boolean isCrisis() { return kind == Kind.CRISIS; }

    public String id() { return name().toLowerCase(Locale.ROOT); }
    public Component displayName() {
        return Component.translatable("ability.fentenex." + id());
    }
    public ResourceLocation icon() { return icon; }

    /**
     * Converts an int back to an ability; any index outside 0 to 9, such as -1 or 10, yields KILL
     * instead of throwing.
     */
    public static Ability byOrdinal(int i) {
        Ability[] v = values();
        return i >= 0 && i < v.length ? v[i] : KILL;
    }
}
