/*
 * Defines the client comfort settings through one shared builder, each define adding one ranged or
 * boolean entry with its default. The accessors at the end return the live value once the spec is
 * loaded, and otherwise fall back to hard-coded values equal to each entry's default, so callers
 * can read settings before the config file is loaded.
 */
package fr.fentenex.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Réglages de confort côté client (qualité visuelle, vignettes, secousses).
 */
public final class FenteNexClientConfig {

    private FenteNexClientConfig() {}

    /**
     * Static fields initialise top to bottom, so every entry is defined on this builder before
     * SPEC is built from it; moving SPEC above an entry would leave that entry out.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue QUALITY = BUILDER
            .comment("Qualite des effets visuels : 0 = desactives, 1 = faible, 2 = normale, 3 = ultra")
            .defineInRange("quality", 2, 0, 3);

    public static final ModConfigSpec.IntValue MAX_DISTANCE = BUILDER
            .comment("Distance maximale (blocs) d'affichage des effets dans le monde")
            .defineInRange("maxDistance", 48, 16, 256);

    public static final ModConfigSpec.IntValue MAX_EFFECTS = BUILDER
            .comment("Nombre maximum d'effets ponctuels simultanes")
            .defineInRange("maxEffects", 120, 16, 1000);

    public static final ModConfigSpec.BooleanValue HOLOGRAMS = BUILDER
            .comment("Hologrammes sur les consoles de mission et le bouton d'urgence")
            .define("holograms", true);

    public static final ModConfigSpec.DoubleValue OVERLAYS = BUILDER
            .comment("Intensite des vignettes et flashs a l'ecran (0 = aucun)")
            .defineInRange("overlays", 1.0, 0.0, 1.5);

    public static final ModConfigSpec.DoubleValue CAMERA_SHAKE = BUILDER
            .comment("Intensite du tremblement de camera (0 = aucun)")
            .defineInRange("cameraShake", 1.0, 0.0, 2.0);

    public static final ModConfigSpec SPEC = BUILDER.build();

    // --- Accès sûrs (valeurs par défaut tant que la spec n'est pas chargée) ---

    public static int quality() {
        return SPEC.isLoaded() ? QUALITY.get() : 2;
    }

    public static int maxDistance() {
        return SPEC.isLoaded() ? MAX_DISTANCE.get() : 48;
    }

    public static int maxEffects() {
        return SPEC.isLoaded() ? MAX_EFFECTS.get() : 120;
    }

    public static boolean holograms() {
        // Reads as true before loading, matching the entry's default.
        return !SPEC.isLoaded() || HOLOGRAMS.get();
    }

    public static float overlays() {
        // The config returns a boxed Double, which is unboxed and then narrowed to float.
        return SPEC.isLoaded() ? (float) (double) OVERLAYS.get() : 1f;
    }

    public static float cameraShake() {
        return SPEC.isLoaded() ? (float) (double) CAMERA_SHAKE.get() : 1f;
    }
}
