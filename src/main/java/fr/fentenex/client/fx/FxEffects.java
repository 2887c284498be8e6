package fr.fentenex.client.fx;

import net.minecraft.world.phys.Vec3;

/** Catalogue des effets simples :
 *  - Burst      : disque qui s'etend.
 *  - Spray      : gerbe balistique.
 *  - Pillar     : faisceau vertical.
 *  - GroundFail : impact brulant au sol.
 *  - Sparks     : etincelles.
 *
 *  Couleurs en RGB 24 bits. */
public final class FxEffects {
    public static final int CYAN   = 0x4FC3F7;
    public static final int GREEN  = 0x66BB6A;
    public static final int RED    = 0xE53935;
    public static final int ORANGE = 0xFF6D00;
    public static final int GOLD   = 0xFFC107;
    public static final int PURPLE = 0xAB47BC;
    public static final int WHITE  = 0xFFFFFF;

    private FxEffects() {}

    /* Burst : un disque au sol qui s'etend vite puis se fane, flash
       lumineux au centre, quelques etincelles qui montent. */
    public static final class Burst extends FxEffect {
        private final int color;
        private final double maxRadius;
        private final int motes;

        public Burst(Vec3 at, int color, double maxRadius, int life, int motes) {
            // The position hash seeds rng, so two effects at the same point get the same random
            // sequence.
            super(at, life, at.hashCode());
            this.color = color;
            this.maxRadius = maxRadius;
            this.motes = motes;
        }

        @Override
        public void render(FxContext ctx) {
            float p = progress(ctx.partial);
            float fade = 1f - p;
            // A higher lod gives 32 segments, otherwise 16; the same count is halved for the flash
            // disc below.
            int segs = lod > 0.75f ? 32 : 16;
            // The square root makes the ring grow fast early and slow later: at p = 0.25 it is
            // already at half of maxRadius.
            double r = maxRadius * (float) Math.sqrt(p); // croissance rapide au dehors
            int core = FxGeom.lighten(color, 0.6f);
            /* ONDE : anneau diffus tout le temps */
            FxGeom.ringFlat(ctx.additive, ctx.matrix, anchor.add(0, 0.05, 0),
                    r, 0.12 + 0.1 * p, color, 0.7f * fade, segs);
            /* Anneau interieur plus net */
            FxGeom.ringFlat(ctx.additive, ctx.matrix, anchor.add(0, 0.06, 0),
                    r * 0.98, 0.03, core, 0.9f * fade, segs);
            /* Disque de flash central court */
            if (p < 0.5f) {
                // The flash alpha falls from 0.35 at p = 0 to 0 at p = 0.5, so the guard skips a
                // disc that would be invisible or get a negative alpha.
                FxGeom.discFlat(ctx.additive, ctx.matrix, anchor.add(0, 0.04, 0),
                        maxRadius * 0.6, color, 0.35f * (1f - p * 2f), 0f, segs / 2);
            }
            /* Halo coloré au cœur */
            ctx.glow(anchor.add(0, 0.6, 0), 0.9 * (1 - p * 0.5), color, 0.5f * fade);

            /* Etincelles qui montent legerement */
            if (lod < 0.5f) return;
            // Below lod 0.5 no sparks are drawn at all; between 0.5 and 0.75 only half of motes,
            // rounded down, so motes = 1 gives none.
            int n = lod > 0.75f ? motes : motes / 2;
            for (int i = 0; i < n; i++) {
                // Angles are spread evenly over the circle, with a random jitter of up to 0.3 rad
                // taken from rng on every frame, so the sparks shimmer.
                double a = (i * 6.283 / n) + rng.nextDouble() * 0.3;
                double rr = maxRadius * 0.5 * p;
                // The rise speed cycles over three values by index, so neighbouring sparks climb
                // to different heights.
                double y = 0.2 + p * (1.2 + (i % 3) * 0.4);
                Vec3 at = anchor.add(Math.cos(a) * rr, y, Math.sin(a) * rr);
                ctx.star(at, (i % 2 == 0) ? 0 : 1, 0.07 + 0.04 * fade,
                        ctx.time * 0.1f + i, core, 0.9f * fade);
            }
        }
    }

    /* Spray : gerbe de gouttes balistiques. Deploie une poignee de
       ribbons gravitationnels partant du centre. */
    public static final class Spray extends FxEffect {
        private final int color;
        private final int count;
        private final Vec3[] dirs;

        public Spray(Vec3 at, int color, int count, int life) {
            // The hash is scaled by 31 so a Spray at the same point as another effect type draws a
            // different random sequence.
            super(at, life, at.hashCode() * 31L);
            this.color = color;
            this.count = count;
            this.dirs = new Vec3[count];
            // Directions are drawn once at construction so the trajectories stay fixed across
            // frames; count must not be negative or the array allocation fails.
            for (int i = 0; i < count; i++) {
                double a = rng.nextDouble() * Math.PI * 2;
                double up = 0.4 + rng.nextDouble() * 0.9;
                dirs[i] = new Vec3(
                        Math.cos(a) * (0.6 + rng.nextDouble()),
                        up,
                        Math.sin(a) * (0.6 + rng.nextDouble()));
            }
        }

        @Override
        public void render(FxContext ctx) {
            float p = progress(ctx.partial);
            float fade = 1f - p;
            // At reduced lod at least 3 drops are kept, but never more than count: count 4 gives
            // 3, count 10 gives 5.
            int n = lod > 0.75f ? count : Math.min(count, Math.max(3, count / 2));
            int core = FxGeom.lighten(color, 0.5f);
            for (int i = 0; i < n; i++) {
                Vec3 d = dirs[i];
                /* Position balistique : anchor + dir * t, avec y - 1.5 * t^2 */
                double t = p * 1.6;
                Vec3 head = anchor.add(d.x * t, d.y * t - 1.5 * t * t, d.z * t);
                // The tail trails the head by 0.35 time units, clamped at 0 so the ribbon starts
                // at the anchor in the first frames.
                double t0 = Math.max(0, t - 0.35);
                // The tail uses the same ballistic formula as the head, so the ribbon follows the
                // curve.
                Vec3 tail = anchor.add(d.x * t0, d.y * t0 - 1.5 * t0 * t0, d.z * t0);
                FxGeom.ribbon(ctx.additive, ctx.matrix, ctx.cam, tail, head,
                        0.05 * fade + 0.01, color, 0f, 0.9f * fade);
                ctx.star(head, 1, 0.08 * fade + 0.02, 0f, core, fade);
            }
            /* Petite flaque au sol qui croit */
            FxGeom.discFlat(ctx.translucent, ctx.matrix, anchor.add(0, 0.03, 0),
                    0.9 * Math.min(1f, p * 3f), 0x3A0000, 0.55f * fade, 0f,
                    lod > 0.5f ? 20 : 10);
            ctx.glow(anchor.add(0, 0.8, 0), 1.2 * (1 - p * 0.6), color, 0.6f * fade);
        }
    }

    /* Pillar : colonne verticale fixe, visible de loin. */
    public static final class Pillar extends FxEffect {
        private final int color;
        private final double height;

        public Pillar(Vec3 at, int color, double height, int life) {
            super(at, life, at.hashCode() * 17L);
            this.color = color;
            this.height = height;
        }

        @Override
        public void render(FxContext ctx) {
            float p = progress(ctx.partial);
            /* Apparition rapide puis disparition progressive */
            float fade = p < 0.2f ? p / 0.2f
                    : 1f - (p - 0.2f) / 0.8f;
            // The height reaches its full value at p = 0.4 and then stays there.
            double h = height * Math.min(1.0, p * 2.5);
            int core = FxGeom.lighten(color, 0.7f);
            Vec3 top = anchor.add(0, h, 0);
            /* Faisceau : une croix de ribbons large + un coeur fin */
            FxGeom.ribbonCross(ctx.additive, ctx.matrix, anchor, top,
                    0.12, color, 0.5f * fade, 0f);
            FxGeom.ribbonCross(ctx.additive, ctx.matrix, anchor, top,
                    0.04, core, 0.9f * fade, 0.1f * fade);
            /* Anneau au sol */
            int segs = lod > 0.75f ? 32 : 16;
            FxGeom.ringFlat(ctx.additive, ctx.matrix, anchor.add(0, 0.05, 0),
                    0.6 + 0.6 * p, 0.08, color, 0.6f * fade, segs);
            /* Quelques etincelles qui montent autour */
            if (lod > 0.5f) {
                for (int i = 0; i < 6; i++) {
                    double a = ctx.time * 0.12 + i * 1.047;
                    // The modulo 1 makes each spark climb from the base to the top of the beam in
                    // a loop, offset by index.
                    double y = ((ctx.time * 0.05 + i * 0.17) % 1) * h;
                    ctx.star(anchor.add(Math.cos(a) * 0.5, y, Math.sin(a) * 0.5),
                            1, 0.07, 0f, core, 0.8f * fade);
                }
            }
        }
    }

    /* GroundFail : impact au sol compose de plusieurs couches :
         1) disque de sol brule sombre
         2) anneau et flash orange qui s'etendent au debut
         3) craquelures brulantes (ribbons minces) qui partent du centre
            vers l'exterieur
         4) particules etincelles qui jaillissent du sol puis retombent
         5) courte montee de fumee
       Les craquelures restent a plat sur le sol. */
    public static final class GroundFail extends FxEffect {
        private final boolean big; // version plus grande et plus longue
        private final int cracks;
        private final double[] crackAngle;
        private final double[] crackLen;
        private final double[] crackBend;
        private final int sparks;
        private final Vec3[] sparkDir;

        public GroundFail(Vec3 ground, boolean big) {
            // The big version lives 90 ticks against 55; the +1 gives it a different seed than the
            // small one at the same point.
            super(ground, big ? 90 : 55, ground.hashCode() * 13L + (big ? 1 : 0));
            this.big = big;
            /* Cracks */
            this.cracks = big ? 9 : 6;
            this.crackAngle = new double[cracks];
            this.crackLen = new double[cracks];
            this.crackBend = new double[cracks];
            for (int i = 0; i < cracks; i++) {
                // Cracks are spread evenly over the circle with up to ±0.3 rad of jitter, so they
                // neither overlap nor stay perfectly regular.
                crackAngle[i] = (i * 6.283 / cracks) + (rng.nextDouble() - 0.5) * 0.6;
                crackLen[i] = (big ? 1.6 : 1.0) * (0.6 + rng.nextDouble() * 0.7);
                crackBend[i] = (rng.nextDouble() - 0.5) * 0.9;
            }
            /* Sparks */
            this.sparks = big ? 18 : 10;
            this.sparkDir = new Vec3[sparks];
            for (int i = 0; i < sparks; i++) {
                double a = rng.nextDouble() * Math.PI * 2;
                double sp = 0.5 + rng.nextDouble() * (big ? 1.4 : 0.9);
                sparkDir[i] = new Vec3(Math.cos(a) * sp, 1.2 + rng.nextDouble() * 1.6, Math.sin(a) * sp);
            }
        }

        @Override
        public void render(FxContext ctx) {
            float p = progress(ctx.partial);
            float fade = 1f - p;
            int segs = lod > 0.75f ? 32 : 16;
            double radius = big ? 2.2 : 1.3;
            Vec3 g = anchor.add(0, 0.02, 0);

            /* Palette fixe (pas un truc aleatoire) */
            final int hot   = 0xFF7A1A;
            final int ember = 0xFF3D00;
            final int charred = 0x1A0A05; // sol brûlé

            /* SOL BRÛLÉ : disque sombre translucide qui reste apres */
            FxGeom.discFlat(ctx.translucent, ctx.matrix, g,
                    radius * 0.75, charred, 0.75f * (0.3f + 0.7f * fade), 0f,
                    segs / 2);

            /* EXPLOSION INITIALE : disque additif qui s'etend puis se coupe */
            if (p < 0.35f) {
                float w = p / 0.35f;
                /* Anneau orange vif emanant */
                FxGeom.ringFlat(ctx.additive, ctx.matrix, g.add(0, 0.01, 0),
                        radius * w, 0.15 + 0.1 * w, hot, 0.9f * (1 - w), segs);
                /* Disque central de flash */
                FxGeom.discFlat(ctx.additive, ctx.matrix, g,
                        radius * 0.5 * (1 - w), hot, 0.6f * (1 - w), 0f, segs / 2);
            }

            /* CRAQUELURES : ribbons qui partent du centre, diminuent de largeur
               vers le bord (effet "fissure") avec une lueur qui s'eteint */
            float glow = Math.max(0, 1f - p * 1.6f); // brasillement initial
            for (int i = 0; i < cracks; i++) {
                double a = crackAngle[i];
                // Cracks reach their full length at one third of the life.
                double len = crackLen[i] * Math.min(1.0, p * 3.0);
                /* Deux ribbons : bord noir carbonisé + lueur au centre */
                Vec3 prev = g;
                // With 3 steps the bend is drawn as a broken line; at low lod a single straight
                // segment is used.
                int steps = lod > 0.5f ? 3 : 1;
                for (int s = 1; s <= steps; s++) {
                    double t = (double) s / steps;
                    double aa = a + crackBend[i] * t;
                    Vec3 pt = g.add(Math.cos(aa) * len * t, 0.015, Math.sin(aa) * len * t);
                    // Half-width goes from 0.07 at the centre to 0.028 at the tip, to taper the
                    // crack.
                    double hw = 0.06 * (1 - t * 0.7) + 0.01;
                    /* Crack noir */
                    FxGeom.ribbonFlat(ctx.translucent, ctx.matrix, prev, pt,
                            hw + 0.02, charred, 0.9f * fade, 0.8f * fade);
                    /* Lueur rouge chaude */
                    if (glow > 0) {
                        FxGeom.ribbonFlat(ctx.additive, ctx.matrix, prev, pt,
                                hw, ember, 0.95f * glow, 0.5f * glow);
                    }
                    prev = pt;
                }
            }

            /* Lueur centrale au pic */
            if (glow > 0) {
                ctx.glow(g.add(0, 0.3, 0), radius * 0.8, ember, 0.6f * glow);
            }

            /* ETINCELLES : partent du sol et retombent */
            if (lod < 0.5f) return;
            int n = lod > 0.75f ? sparks : sparks / 2;
            // Spark time reaches its end at p ≈ 0.71, where alpha drops to 0; the sparks stay
            // invisible afterwards.
            float sp = Math.min(1f, p * 1.4f);
            for (int i = 0; i < n; i++) {
                Vec3 d = sparkDir[i];
                double t = sp * 1.5;
                // With a vertical speed of at most 2.8 and t up to 1.5, h becomes negative in the
                // second half of the flight.
                double h = d.y * t - 2.2 * t * t; // gravité forte
                /* Interdit de finir sous le sol */
                if (h < 0) h = Math.abs(h) * 0.25 * (1 - sp);
                Vec3 at = anchor.add(d.x * t, 0.05 + h, d.z * t);
                float a = (1f - sp) * 0.95f;
                ctx.star(at, 3, 0.05 + 0.03 * (1 - sp),
                        ctx.time * 0.3f + i,
                        i % 3 == 0 ? 0xFFF176 : hot,
                        a);
                /* Traceur additif derriere chaque etincelle */
                Vec3 prevAt = anchor.add(d.x * (t - 0.08),
                        0.05 + Math.max(0, d.y * (t - 0.08) - 2.2 * (t - 0.08) * (t - 0.08)),
                        d.z * (t - 0.08));
                FxGeom.ribbon(ctx.additive, ctx.matrix, ctx.cam,
                        prevAt, at, 0.02, hot, 0f, a * 0.7f);
            }

            /* FUMEE : 3 a 6 petites boules sombres qui montent lentement */
            int puffs = big ? 6 : 3;
            for (int i = 0; i < puffs; i++) {
                // Each puff has its own phase offset by 0.23 and restarts from the bottom after
                // wrapping modulo 1.
                float ph = (float) ((p * 1.2 + i * 0.23) % 1.0);
                // Puffs appear one after another, every 0.08 of progress, rather than all at once.
                if (p < i * 0.08f) continue;
                double ang = i * 2.1 + ctx.time * 0.01;
                Vec3 at = anchor.add(Math.cos(ang) * 0.35,
                        0.2 + ph * 2.2,
                        Math.sin(ang) * 0.35);
                FxGeom.billboardTex(ctx.texSoft(FxRenderTypes.TEX_GLOW), ctx.matrix,
                        ctx.camLeft, ctx.camUp, at,
                        0.35 + ph * 0.5, ctx.time * 0.02f + i,
                        0x2B2B2B, 0.45f * (1 - ph) * fade, 0f, 1f);
            }
        }
    }

    /* Sparks : etincelles autour d'un point stable. */
    public static final class Sparks extends FxEffect {
        private final int color;

        public Sparks(Vec3 at, int color, int life) {
            super(at, life, at.hashCode() * 7L);
            this.color = color;
        }

        @Override
        public void render(FxContext ctx) {
            float p = progress(ctx.partial);
            float fade = 1f - p;
            int n = lod > 0.75f ? 14 : 6;
            int core = FxGeom.lighten(color, 0.6f);
            for (int i = 0; i < n; i++) {
                // The 0.37 per index offset breaks the regular spacing of the angles.
                double a = (i * 6.283 / n) + i * 0.37;
                double t = p * (0.8 + (i % 4) * 0.2);
                // Height starts at 0.9 ± 0.3 depending on the index, then drops in a parabola as t
                // grows.
                Vec3 at = anchor.add(Math.cos(a) * t, 0.9 + Math.sin(i) * 0.3 - t * t * 0.8, Math.sin(a) * t);
                ctx.star(at, 3, 0.05 + 0.05 * fade, ctx.time * 0.3f + i, core, fade);
            }
            /* Noyau lumineux */
            ctx.glow(anchor.add(0, 0.9, 0), 0.8 * fade + 0.2, color, 0.7f * fade);
            /* Anneau au sol qui s'evase */
            FxGeom.ringFlat(ctx.additive, ctx.matrix, anchor.add(0, 0.05, 0),
                    0.4 + 1.2 * p, 0.08, color, 0.6f * fade, lod > 0.5f ? 24 : 12);
        }
    }
}
