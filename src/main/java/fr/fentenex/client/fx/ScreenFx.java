package fr.fentenex.client.fx;

import fr.fentenex.client.FenteNexClientConfig;
import fr.fentenex.client.ClientGameState;
import fr.fentenex.game.CrisisType;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Effets d'ambiance a l'ecran (overlay 2D) :
 * vignettes colorees, flash de couleur temporaire, givre (freeze), glitch (inversion),
 * etincelles/chaleur (moteur surchauffe), ambiance sabotage (blackout). Tout est
 * entierement procedural.
 */
public final class ScreenFx {

    /**
     * Static-only holder; never instantiated.
     */
    private ScreenFx() {}

    private static final Random RNG = new Random();

    /** Flash de couleur a l'ecran. Decroit seul. */
    private static int flashColor;
    private static int flashTicks;
    /**
     * Starts at 1 and is clamped to at least 1 so the fade division in render never divides by
     * zero.
     */
    private static int flashLife = 1;

    public static void flash(int rgb, int ticks) {
        flashColor = rgb;
        flashTicks = ticks;
        // A zero or negative duration still gives a divisor of 1; flashTicks stays non-positive,
        // so nothing is drawn.
        flashLife = Math.max(1, ticks);
    }

    public static void tick() {
        // Counts down to zero and stops; negative values from flash are left as they are and
        // simply never render.
        if (flashTicks > 0) flashTicks--;
    }

    public static void clear() {
        // Only stops the flash; flashColor and flashLife keep their values until the next flash
        // call.
        flashTicks = 0;
    }

    public static void render(GuiGraphics gg, float partial) {
        Minecraft mc = Minecraft.getInstance();
        // Overlays only make sense in a world; menus and loading screens are skipped.
        if (mc.level == null || mc.player == null) return;
        float ov = FenteNexClientConfig.overlays();
        // A config value of zero or below disables every overlay, including the flash.
        if (ov <= 0f) return;
        // Adding partial keeps the sine pulses smooth between game ticks.
        float ct = ClientGameState.tick + partial;
        int w = gg.guiWidth(), h = gg.guiHeight();

        // --- Etats de mini-jeu (vivant) -------------------------------------
        if (ClientGameState.isParticipant() && ClientGameState.alive) {
            // Freeze : vignette bleu glace + cristaux de givre dans les coins.
            if (ClientGameState.freezeTicks > 0) {
                // Fades in over the final 15 ticks as the counter runs out, e.g. 30 ticks gives 1,
                // 6 ticks gives 0.4.
                float f = ramp(ClientGameState.freezeTicks);
                vignette(gg, 0x80DEEA, 0.55F * ov * f);
                frost(gg, w, h, 0.9F * f * ov);
            }
            // Invert : glitch violet + decalages + vignette electrique.
            if (ClientGameState.invertTicks > 0) {
                float f = ramp(ClientGameState.invertTicks);
                float pulse = 0.75F + 0.25F * (float) Math.sin(ct * 0.25);
                vignette(gg, 0xAB47BC, 0.45F * ov * f * pulse);
                glitch(gg, w, h, 0.6F * f * ov);
            }
            // Moteur : chaleur orange pulsante + etincelles qui defilent.
            if (ClientGameState.engineTicks > 0) {
                float f = ramp(ClientGameState.engineTicks);
                // About one frame in five damps the pulse to 30%, which gives the heat a random
                // flicker.
                float p = 0.6F + 0.4F * (float) Math.abs(Math.sin(ct * 0.7)) * (RNG.nextFloat() > 0.2F ? 1F : 0.3F);
                vignette(gg, 0xFF6D00, 0.42F * ov * f * p);
                sparks(gg, w, h, ct, f * ov);
            }
            // Flip : teinte verte.
            if (ClientGameState.flipTicks > 0) {
                vignette(gg, 0x00E676, 0.35F * ov * ramp(ClientGameState.flipTicks));
            }
            // Slow : vignette brune pulsant lentement.
            if (ClientGameState.slowTicks > 0) {
                float f = ramp(ClientGameState.slowTicks);
                float p = 0.7F + 0.3F * (float) Math.sin(ct * 0.08);
                vignette(gg, 0x5D4037, 0.55F * ov * f * p);
            }
            // Blind : vignette noire.
            if (ClientGameState.blindTicks > 0) {
                float f = ramp(ClientGameState.blindTicks);
                vignette(gg, 0x000000, 0.5F * ov * f);
            }
        } else if (ClientGameState.isParticipant()) {
            // Mort : teinte desaturee permanente.
            vignette(gg, 0x37474F, 0.22F * ov);
        }

        // --- Crise sabotage --------------------------------------------------
        CrisisType crisis = ClientGameState.crisisType();
        // Impostors and dead players keep their vision during the lights crisis.
        if (crisis == CrisisType.LIGHTS && ClientGameState.isParticipant() && ClientGameState.alive && !ClientGameState.isImpostor()) {
            // Blackout : le monde s'eteint, avec scintillement.
            float flick = 0.85F + 0.15F * (float) Math.sin(ct * 0.9) * (RNG.nextFloat() > 0.1F ? 1F : 0F);
            vignette(gg, 0x000000, 0.55F * ov * flick);
        }
        if (crisis != null && crisis.isTimed() && ClientGameState.isParticipant()) {
            // Alerte rouge qui accelere avec le compte a rebours.
            float urgency = 1f - Math.min(1f, ClientGameState.crisisTicks / 600f);
            float freq = 0.1F + 0.2F * urgency;           // pulse de plus en plus rapide
            float p = (float) Math.abs(Math.sin(ct * freq));
            vignette(gg, 0xD50000, (0.18F + 0.25F * p) * ov);
        }

        // --- Flash ponctuel ---------------------------------------------------
        if (flashTicks > 0) {
            // Subtracting partial makes the fade continuous between ticks; squaring gives a fast
            // start and a slow tail. At most 200 of 255 alpha.
            float f = (flashTicks - partial) / flashLife;          // 1 -> 0 (decroit seul)
            float eased = f * f;
            int a = (int) (Math.min(1f, eased) * 200f * ov);
            gg.fill(0, 0, w, h, (a << 24) | (flashColor & 0xFFFFFF));
        }
    }

    // --- Primitives ----------------------------------------------------------

    /** Renvoie une intensite 0..1 qui monte sur 15 ticks pour un fondu d'entree agreable. */
    private static float ramp(int ticks) {
        return Math.min(1f, ticks / 15f);
    }

    /**
     * Vignette : bordures colorees degradees en haut/bas + bandes laterales degradees.
     * {@code alpha} 0..1 controle l'intensite maximale (au bord).
     */
    private static void vignette(GuiGraphics gg, int rgb, float alpha) {
        int w = gg.guiWidth(), h = gg.guiHeight();
        // Clamps to 255 so the shift into the top byte cannot overflow into a wrong color.
        int a = (int) (Math.min(1f, alpha) * 255f);
        if (a <= 0) return;
        int edge = (a << 24) | (rgb & 0xFFFFFF);
        // Same color with alpha 0, so the gradient fades out instead of toward black.
        int transp = (rgb & 0xFFFFFF);
        int band = h / 4;
        // Haut / bas.
        gg.fillGradient(0, 0, w, band, edge, transp);
        gg.fillGradient(0, h - band, w, h, transp, edge);
        // Cotes.
        int bw = w / 6;
        int steps = 8;
        for (int i = 0; i < steps; i++) {
            // Quadratic falloff from the edge: strip 0 is at full alpha, strip 7 at about 2%.
            float t = 1f - (i / (float) steps);
            int aa = (int) (a * t * t);
            int c = (aa << 24) | (rgb & 0xFFFFFF);
            // Integer division: when the screen is under 48 px wide, sx is 0 and the side bands
            // are empty.
            int sx = bw / steps;
            gg.fill(i * sx, 0, (i + 1) * sx, h, c);
            gg.fill(w - (i + 1) * sx, 0, w - i * sx, h, c);
        }
    }

    /** Givre : rectangles blancs/bleus qui s'etalent depuis deux coins opposes. */
    private static void frost(GuiGraphics gg, int w, int h, float alpha) {
        int a = (int) (Math.min(1f, alpha) * 255f);
        int bright = (a << 24) | 0xE0F7FA;
        // Secondary branches use a third of the alpha so the first branch stands out.
        int dim = ((a / 3) << 24) | 0xB2EBF2;
        // The span is tied to the shorter side, so the corners scale with the screen.
        int span = Math.min(w, h) / 3;
        for (int line = 0; line < 6; line++) {
            // Each successive branch is shorter and thicker and sits 14 px further in.
            int off = line * span / 7;
            int len = span - off;
            int thick = 3 + line;
            // Branches en L aux coins.
            gg.fill(0, line * 14, len, line * 14 + thick, line == 0 ? bright : dim);
            gg.fill(line * 14, 0, line * 14 + thick, len, line == 0 ? bright : dim);
            gg.fill(w - len, h - line * 14 - thick, w, h - line * 14, line == 0 ? bright : dim);
            gg.fill(w - line * 14 - thick, h - len, w - line * 14, h, line == 0 ? bright : dim);
        }
        // Degrades dans les deux coins.
        gg.fillGradient(0, 0, span / 2, span / 2, bright, 0xE0F7FA & 0xFFFFFF);
        gg.fillGradient(w - span / 2, h - span / 2, w, h, 0xE0F7FA & 0xFFFFFF, bright);
    }

    /** Glitch : bandes horizontales violettes qui scintillent au gre du temps. */
    private static void glitch(GuiGraphics gg, int w, int h, float alpha) {
        int bands = 4;
        // A fixed seed for each 3-tick window keeps the bands still for three ticks, then jumps
        // them, instead of reshuffling every frame.
        long seed = ClientGameState.tick / 3;                 // renouvelle souvent
        Random r = new Random(seed);
        int a = (int) (Math.min(1f, alpha) * 110f);
        for (int i = 0; i < bands; i++) {
            // max(1, h) keeps nextInt's bound positive on a zero-height GUI, which would otherwise
            // throw.
            int y = r.nextInt(Math.max(1, h));
            int bh = 2 + r.nextInt(6);
            int shift = r.nextInt(40) - 20;
            int col = a << 24 | (r.nextBoolean() ? 0xCE93D8 : 0x7C4DFF);
            // A positive shift crops the left side and a negative one crops the right, so the band
            // looks offset sideways.
            gg.fill(Math.max(0, shift), y, Math.min(w, w + shift), y + bh, col);
        }
    }

    /** Etincelles de chaleur : points orange/jaune qui defilent le long des bords. */
    private static void sparks(GuiGraphics gg, int w, int h, float ct, float alpha) {
        int count = 18;
        int a = (int) (Math.min(1f, alpha) * 230f);
        for (int i = 0; i < count; i++) {
            // Each spark has its own speed (five tiers) and offset; the modulo wraps its height so
            // it scrolls endlessly.
            float phase = (ct * (0.02F + (i % 5) * 0.006F) + i * 0.137F) % 1f;
            boolean left = (i % 2 == 0);
            // w / 5 must be non-zero: a GUI under 5 px wide would throw ArithmeticException here.
            int x = left ? (i * 37) % (w / 5) : w - (i * 53) % (w / 5) - 3;
            int y = (int) (phase * h);
            int s = 2 + (i % 3);
            int col = a << 24 | ((i % 3 == 0) ? 0xFFEB3B : 0xFF6D00);
            gg.fill(x, y, x + s, y + s, col);
            // Petite trainee.
            gg.fill(x, y - s * 2, x + 1, y, (a / 2) << 24 | 0xFF6D00);
        }
    }

}
