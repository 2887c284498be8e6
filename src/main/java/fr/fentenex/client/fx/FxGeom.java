/*
 * Pushes colored, world-space quads into a VertexConsumer that is already open on a render type,
 * turning ribbons, crossed beams, billboards, flat rings, arcs and discs into four-vertex quads.
 * Most shapes go through quad, which unpacks the 24-bit RGB and clamps alpha with a255;
 * billboardTex writes its vertices itself through vt so it can add UVs, and needs a consumer that
 * takes texture coordinates. Positions are transformed by the given matrix as each vertex is
 * emitted. No state is kept between calls, and lighten and mix only work on packed RGB with no
 * alpha.
 */
package fr.fentenex.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Helpers de geometrie pour le moteur FX. Toutes les fonctions
 *  pushent des quads dans un VertexConsumer deja ouvert sur une
 *  RenderType. Les couleurs sont en RGB 24 bits, l'alpha est passe
 *  a part en float 0..1. */
public final class FxGeom {
    private FxGeom() {}

    /**
     * Alpha is clamped to 0..1 before scaling, so a negative fade gives 0 and anything above 1
     * gives 255; the cast truncates, so 0.5 becomes 127.
     */
    private static int a255(float alpha) {
        return (int) (Math.max(0f, Math.min(1f, alpha)) * 255f);
    }

    /**
     * Color-only vertex; addVertex applies the matrix m to the position.
     */
    private static void v(VertexConsumer vc, Matrix4f m, Vec3 p, int r, int g, int b, int a) {
        vc.addVertex(m, (float) p.x, (float) p.y, (float) p.z)
                .setColor(r, g, b, a);
    }

    /**
     * Same as v but also writes texture coordinates, for the textured billboard.
     */
    private static void vt(VertexConsumer vc, Matrix4f m, Vec3 p,
                           int r, int g, int b, int a, float u, float vv) {
        vc.addVertex(m, (float) p.x, (float) p.y, (float) p.z)
                .setUv(u, vv).setColor(r, g, b, a);
    }

    /* ---------- Quad primitive ---------- */

    /** Quad plan en world, sommets emis dans l'ordre a, b, c, d. */
    public static void quad(VertexConsumer vc, Matrix4f m,
                            Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                            int rgb, float alpha) {
        quad(vc, m, a, b, c, d, rgb, alpha, alpha);
    }

    /**
     * Vertices a and b share alphaAB while c and d share alphaCD, so callers that put one edge
     * first get a gradient across the quad; ribbon uses this to fade from a0 at p0 to a1 at p1.
     */
    public static void quad(VertexConsumer vc, Matrix4f m,
                            Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                            int rgb, float alphaAB, float alphaCD) {
        // Only the low 24 bits are read; anything above them is dropped by the masks.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, bl = rgb & 0xFF;
        int a1 = a255(alphaAB), a2 = a255(alphaCD);
        v(vc, m, a, r, g, bl, a1);
        v(vc, m, b, r, g, bl, a1);
        v(vc, m, c, r, g, bl, a2);
        v(vc, m, d, r, g, bl, a2);
    }

    /* ---------- Ruban (trainee camera-facing) ---------- */

    /** Cree un ruban entre deux positions, face a la camera.
     *  hw = demi-epaisseur, a0/a1 = alpha aux deux extremites. */
    public static void ribbon(VertexConsumer vc, Matrix4f m,
                              Vec3 cam, Vec3 p0, Vec3 p1, double hw,
                              int rgb, float a0, float a1) {
        Vec3 dir = p1.subtract(p0);
        // A segment with squared length under 1e-8 emits nothing, since normalizing a zero vector
        // would give NaN positions.
        if (dir.lengthSqr() < 1e-8) return;
        dir = dir.normalize();
        // The side vector is perpendicular to both the segment and the direction from its midpoint
        // to the camera, so the strip turns its face toward the viewer.
        Vec3 toCam = cam.subtract(p0.add(p1).scale(0.5));
        Vec3 side = dir.cross(toCam);
        // When the camera lies on the segment's line the cross product vanishes, so world up is
        // used as the reference instead.
        if (side.lengthSqr() < 1e-8) side = dir.cross(new Vec3(0, 1, 0));
        // hw is a half width: each edge sits hw from the axis, giving a total width of 2*hw.
        side = side.normalize().scale(hw);
        quad(vc, m,
                p0.add(side), p0.subtract(side),
                p1.subtract(side), p1.add(side),
                rgb, a0, a1);
    }

    /** Variante "flat" : ruban dans le plan horizontal (axe Y up).
     *  Utile pour effets au sol (crack, mark flaque). */
    public static void ribbonFlat(VertexConsumer vc, Matrix4f m,
                                   Vec3 p0, Vec3 p1, double hw,
                                   int rgb, float a0, float a1) {
        double dx = p1.x - p0.x;
        double dz = p1.z - p0.z;
        // Only x and z count, so the strip stays horizontal while keeping the y of each end; dx=3,
        // dz=4, hw=0.1 gives len 5 and side (-0.08, 0, 0.06).
        double len = Math.sqrt(dx * dx + dz * dz);
        // Vertical or coincident points have no horizontal direction and are skipped.
        if (len < 1e-6) return;
        Vec3 side = new Vec3(-dz / len * hw, 0, dx / len * hw);
        quad(vc, m,
                p0.add(side), p0.subtract(side),
                p1.subtract(side), p1.add(side),
                rgb, a0, a1);
    }

    /** Deux rubans perpendiculaires autour d'un segment : rendu
     *  "croix" visible de tout angle sans dependre de la camera.
     *  Ideal pour faisceaux volumes (pillar). */
    public static void ribbonCross(VertexConsumer vc, Matrix4f m,
                                   Vec3 p0, Vec3 p1, double hw,
                                   int rgb, float a0, float a1) {
        Vec3 dir = p1.subtract(p0);
        if (dir.lengthSqr() < 1e-8) return;
        dir = dir.normalize();
        // The reference axis must not be nearly parallel to dir, or the cross product would
        // collapse; a vertical beam such as the pillar's uses X.
        Vec3 up = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 s1 = dir.cross(up).normalize().scale(hw);
        // s2 is perpendicular to both dir and s1, so the two quads cross at right angles and the
        // beam looks solid from any side.
        Vec3 s2 = dir.cross(s1).normalize().scale(hw);
        quad(vc, m, p0.add(s1), p0.subtract(s1), p1.subtract(s1), p1.add(s1), rgb, a0, a1);
        quad(vc, m, p0.add(s2), p0.subtract(s2), p1.subtract(s2), p1.add(s2), rgb, a0, a1);
    }

    /* ---------- Billboard (toujours face camera) ---------- */

    public static void billboard(VertexConsumer vc, Matrix4f m,
                                 Vec3 camLeft, Vec3 camUp,
                                 Vec3 c, double hs, float rot,
                                 int rgb, float alpha) {
        // r and u are camLeft and camUp rotated by rot and scaled by the half size hs; r takes
        // negated camLeft so that at rot 0 it points to the camera's right.
        double cs = Math.cos(rot), sn = Math.sin(rot);
        Vec3 r = camLeft.scale(-cs).add(camUp.scale(sn)).scale(hs);
        Vec3 u = camLeft.scale(sn).add(camUp.scale(cs)).scale(hs);
        quad(vc, m,
                c.subtract(r).subtract(u),
                c.add(r).subtract(u),
                c.add(r).add(u),
                c.subtract(r).add(u),
                rgb, alpha);
    }

    /** Variante avec UVs explicites (pour atlas). u0/u1 bornes dans
     *  la tranche cible de la texture. */
    public static void billboardTex(VertexConsumer vc, Matrix4f m,
                                    Vec3 camLeft, Vec3 camUp,
                                    Vec3 c, double hs, float rot,
                                    int rgb, float alpha,
                                    float u0, float u1) {
        double cs = Math.cos(rot), sn = Math.sin(rot);
        Vec3 rr = camLeft.scale(-cs).add(camUp.scale(sn)).scale(hs);
        Vec3 uu = camLeft.scale(sn).add(camUp.scale(cs)).scale(hs);
        // Texture v is 1 on the bottom edge (c - uu) and 0 on the top, with u0 on the -rr side and
        // u1 on the +rr side.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, bl = rgb & 0xFF;
        int al = a255(alpha);
        Vec3 a = c.subtract(rr).subtract(uu);
        Vec3 b = c.add(rr).subtract(uu);
        Vec3 cc = c.add(rr).add(uu);
        Vec3 d = c.subtract(rr).add(uu);
        vt(vc, m, a, r, g, bl, al, u0, 1f);
        vt(vc, m, b, r, g, bl, al, u1, 1f);
        vt(vc, m, cc, r, g, bl, al, u1, 0f);
        vt(vc, m, d, r, g, bl, al, u0, 0f);
    }

    /* ---------- Anneau / disque au sol ---------- */

    /** Anneau a plat. radius = rayon central, thick = epaisseur. */
    public static void ringFlat(VertexConsumer vc, Matrix4f m,
                                Vec3 center, double radius, double thick,
                                int rgb, float alpha, int segs) {
        // The inner radius is clamped at 0, so a ring thicker than twice its radius fills the
        // center instead of folding inside out.
        double ri = Math.max(0, radius - thick * 0.5);
        double ro = radius + thick * 0.5;
        for (int i = 0; i < segs; i++) {
            // Each segment joins the inner and outer edges at two neighboring angles; with segs 16
            // each step is 22.5 degrees, and segs 0 draws nothing.
            double a0 = 2 * Math.PI * i / segs;
            double a1 = 2 * Math.PI * (i + 1) / segs;
            double c0 = Math.cos(a0), s0 = Math.sin(a0);
            double c1 = Math.cos(a1), s1 = Math.sin(a1);
            Vec3 p0 = new Vec3(center.x + c0 * ri, center.y, center.z + s0 * ri);
            Vec3 p1 = new Vec3(center.x + c0 * ro, center.y, center.z + s0 * ro);
            Vec3 p2 = new Vec3(center.x + c1 * ro, center.y, center.z + s1 * ro);
            Vec3 p3 = new Vec3(center.x + c1 * ri, center.y, center.z + s1 * ri);
            quad(vc, m, p0, p1, p2, p3, rgb, alpha);
        }
    }

    /** Anneau partiel (arc). from/to en radians. */
    public static void arcFlat(VertexConsumer vc, Matrix4f m,
                               Vec3 center, double radius, double thick,
                               int rgb, float alpha, double from, double to, int segs) {
        double ri = Math.max(0, radius - thick * 0.5);
        double ro = radius + thick * 0.5;
        for (int i = 0; i < segs; i++) {
            // Angles are interpolated linearly from from to to, so to smaller than from walks the
            // arc in the opposite direction.
            double a0 = from + (to - from) * i / segs;
            double a1 = from + (to - from) * (i + 1) / segs;
            double c0 = Math.cos(a0), s0 = Math.sin(a0);
            double c1 = Math.cos(a1), s1 = Math.sin(a1);
            Vec3 p0 = new Vec3(center.x + c0 * ri, center.y, center.z + s0 * ri);
            Vec3 p1 = new Vec3(center.x + c0 * ro, center.y, center.z + s0 * ro);
            Vec3 p2 = new Vec3(center.x + c1 * ro, center.y, center.z + s1 * ro);
            Vec3 p3 = new Vec3(center.x + c1 * ri, center.y, center.z + s1 * ri);
            quad(vc, m, p0, p1, p2, p3, rgb, alpha);
        }
    }

    /** Disque plein (vertex center + fan ring). alphaEdge permet
     *  un fade radial. */
    public static void discFlat(VertexConsumer vc, Matrix4f m,
                                Vec3 center, double radius, int rgb,
                                float alphaCenter, float alphaEdge, int segs) {
        for (int i = 0; i < segs; i++) {
            double a0 = 2 * Math.PI * i / segs;
            double a1 = 2 * Math.PI * (i + 1) / segs;
            Vec3 p1 = new Vec3(center.x + Math.cos(a0) * radius, center.y,
                    center.z + Math.sin(a0) * radius);
            Vec3 p2 = new Vec3(center.x + Math.cos(a1) * radius, center.y,
                    center.z + Math.sin(a1) * radius);
            // Passing the center twice collapses each quad into a wedge triangle; the center takes
            // alphaCenter and the rim alphaEdge, which gives the radial fade.
            quad(vc, m, center, center, p1, p2, rgb, alphaCenter, alphaEdge);
        }
    }

    /* ---------- Utilitaires couleur ---------- */

    public static int lighten(int rgb, float t) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Each channel moves toward 255 by fraction t; red 79 with t 0.6 gives 79 + 176*0.6 =
        // 184.6, truncated to 184.
        r = (int) (r + (255 - r) * t);
        g = (int) (g + (255 - g) * t);
        b = (int) (b + (255 - b) * t);
        return (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }

    public static int mix(int c1, int c2, float t) {
        // Linear blend per channel: t 0 returns c1 and t 1 returns c2, with results truncated to
        // integers.
        int r = (int) (((c1 >> 16) & 0xFF) * (1 - t) + ((c2 >> 16) & 0xFF) * t);
        int g = (int) (((c1 >> 8) & 0xFF) * (1 - t) + ((c2 >> 8) & 0xFF) * t);
        int b = (int) (( c1 & 0xFF) * (1 - t) + ( c2 & 0xFF) * t);
        return (r << 16) | (g << 8) | b;
    }
}
