/*
 * Draws the client's in-world objective effects each frame and keeps a throttled cache of body
 * positions. tick rescans the level's renderable entities at most once per 10 ticks into BODIES,
 * which render reads together with ClientGameState's tasks, emergency button, death markers and
 * crisis stations. Tasks, button, deaths and stations are filtered by dimension; every candidate
 * is then culled by the ClientFx.lodFor factor and by ctx.inFront before one private drawer per
 * kind builds its shapes through FxGeom and FxContext. Higher lod values unlock more segments,
 * icons and particles.
 */
package fr.fentenex.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.fentenex.FenteNex;
import fr.fentenex.client.FenteNexClientConfig;
import fr.fentenex.client.ClientGameState;
import fr.fentenex.game.CrisisType;
import fr.fentenex.game.TaskType;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CDeathMarkers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Décors d'objectif dans le monde :
 *  - tasks : marqueur au sol + hologramme là où la tâche se joue ;
 *  - bouton d'urgence : marqueur dédié ;
 *  - cadavre : aura rouge pulsée (cherchée dans le niveau) ;
 *  - morts : marqueur au sol par victime (S2CDeathMarkers) ;
 *  - pannes : postes à réparer (S2CCrisis).
 */
public final class WorldFx {

    private WorldFx() {}

    /**
     * Colours are plain RGB; each FxGeom or FxContext call receives its opacity as a separate
     * float argument.
     */
    private static final int TASK = 0x4FC3F7;
    private static final int DONE = 0x66BB6A;
    private static final int LOCKED = 0x78909C;
    private static final int FAKE = 0xEF5350; // couleur imposteur
    private static final int BUTTON = 0xFF1744; // bouton d'urgence : rouge alerte
    private static final int BODY = 0xB71C1C;

    /**
     * Shared between tick, which rebuilds it, clear, which empties it, and render, which only
     * reads it.
     */
    private static final List<Vec3> BODIES = new ArrayList<>();
    /**
     * Starting far below zero makes the first tick call scan at once, since tick - (-100) is at
     * least 10 for any tick of -90 or more.
     */
    private static int bodyScanTick = -100;

    public static void tick(int tick) {
        Minecraft mc = Minecraft.getInstance();
        // Throttle: with bodyScanTick at 40, ticks 41 to 49 return here and tick 50 rescans.
        // Without a level the list is left untouched. If the tick value falls back below
        // bodyScanTick, no scan runs until it again reaches bodyScanTick + 10.
        if (mc.level == null || tick - bodyScanTick < 10) return;
        bodyScanTick = tick;
        // Clearing before the phase check means an inactive phase leaves the list empty, so render
        // draws no bodies.
        BODIES.clear();
        if (!ClientGameState.phase.isActive()) return;
        for (Entity e : mc.level.entitiesForRendering()) {
            // Only entities carrying the "fentenex_body" tag count as bodies; the list holds a
            // copy of their position at scan time, so a moving body lags by up to 10 ticks.
            if (e.getTags().contains("fentenex_body")) {
                BODIES.add(e.position());
            }
        }
    }

    /**
     * bodyScanTick is not reset, so the next scan still waits out the remaining throttle window.
     */
    public static void clear() {
        BODIES.clear();
    }

    public static void render(FxContext ctx) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || !ClientGameState.phase.isActive()) return;
        // Dimension id as a string, compared by equals with the ids carried by tasks, the button,
        // death markers and crisis stations.
        String dim = mc.level.dimension().location().toString();
        Vec3 me = mc.player.position();
        boolean holograms = FenteNexClientConfig.holograms();

        if (holograms) {
            for (ClientGameState.ClientTask t : ClientGameState.tasks) {
                if (!t.dimension().equals(dim)) continue;
                Vec3 base = Vec3.atBottomCenterOf(t.pos().above());
                // Every marker kind uses the same squared-distance lod; a result of 0 or less
                // means the marker is skipped entirely.
                float lod = ClientFx.lodFor(me.distanceToSqr(base));
                if (lod <= 0 || !ctx.inFront(base)) continue;
                // A task whose stage is ahead of the current stage is drawn as locked, even if it
                // is also done.
                boolean locked = t.stage() > ClientGameState.currentStage;
                renderStation(ctx, base, t.type(), locked, t.done(), lod);
            }
            // Bouton d'urgence : zone neutre, pas une tâche — rendu dédié.
            BlockPos button = ClientGameState.buttonPos;
            // The button is drawn only when a position is known, it is in this dimension and
            // buttonAvailable() allows it.
            if (button != null && dim.equals(ClientGameState.buttonDimension)
                    && ClientGameState.buttonAvailable()) {
                Vec3 base = Vec3.atBottomCenterOf(button.above());
                float lod = ClientFx.lodFor(me.distanceToSqr(base));
                if (lod > 0 && ctx.inFront(base)) {
                    renderButton(ctx, base, lod);
                }
            }
        }

        // Le cadavre appartient au cœur du jeu : affiché même hologrammes
        // désactivés.
        for (Vec3 body : BODIES) {
            float lod = ClientFx.lodFor(me.distanceToSqr(body));
            if (lod <= 0 || !ctx.inFront(body)) continue;
            // renderBody places its disc, ring and glow relative to the point it receives, so this
            // offset lifts the whole effect 1.45 blocks above the entity's position.
            renderBody(ctx, body.add(0, 1.45, 0), lod);
        }
        for (S2CDeathMarkers.Marker m : ClientGameState.deaths) {
            if (!m.dimension().equals(dim)) continue;
            Vec3 at = new Vec3(m.x(), m.y(), m.z());
            float lod = ClientFx.lodFor(me.distanceToSqr(at));
            if (lod <= 0 || !ctx.inFront(at)) continue;
            renderDeathMarker(ctx, at, m.name(), lod);
        }

        // Pannes actives : hologramme des postes à réparer (vert si réparé).
        S2CCrisis crisis = ClientGameState.crisis;
        CrisisType ctype = ClientGameState.crisisType();
        // Both the crisis payload and its resolved type are needed: the type picks the colour and
        // the icon.
        if (crisis != null && ctype != null) {
            for (S2CCrisis.Station s : crisis.stations()) {
                if (!s.dimension().equals(dim)) continue;
                Vec3 base = Vec3.atBottomCenterOf(s.pos().above());
                float lod = ClientFx.lodFor(me.distanceToSqr(base));
                if (lod <= 0 || !ctx.inFront(base)) continue;
                // A station counts as repaired when its id is listed in doneStations.
                boolean done = crisis.doneStations().contains(s.id());
                renderCrisisStation(ctx, base, ctype, done, lod);
            }
        }
    }

    /** Poste de panne — colonne d'alerte + hologramme du déclencheur
     *  (vert si réparé). */
    private static void renderCrisisStation(FxContext ctx, Vec3 base,
            CrisisType type, boolean done, float lod) {
        // Repaired stations take DONE; otherwise LIGHTS crises get their own colour and every
        // other type shares the last one.
        int color = done ? DONE
                : type == CrisisType.LIGHTS ? 0xFFC107 : 0xFF1744;
        int core = FxGeom.lighten(color, 0.6f);
        int segs = lod > 0.75f ? 32 : 16;
        // abs(sin) keeps beat between 0 and 1, so alphas such as 0.08f + 0.25f * beat stay between
        // 0.08 and 0.33.
        float beat = (float) Math.abs(Math.sin(ctx.time * 0.16));

        Vec3 ground = base.add(0, 0.03, 0);
        FxGeom.discFlat(ctx.additive, ctx.matrix, ground, 0.9, color,
                0.08f + 0.25f * beat, 0, segs / 2);
        FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.9, 0.08,
                color, 0.2f + 0.7f * beat, segs);
        if (!done) {
            for (int i = 0; i < 2; i++) {
                // Two rings half a cycle apart expand from radius 0.9 to 3.4 while fading. At time
                // 25, p is 0.5 for ring 0 (radius 2.15, alpha 0.25) and 0.0 for ring 1 (radius
                // 0.9, alpha 0.5).
                float p = (float) ((ctx.time * 0.02 + i * 0.5) % 1.0);
                FxGeom.ringFlat(ctx.additive, ctx.matrix, ground.add(0, 0.01, 0),
                        0.9 + p * 2.5, 0.06, color, 0.5f * (1 - p), segs);
            }
        }
        // An unrepaired station shows a 6-block column and a repaired one a 2-block column, so
        // broken stations stand out from afar.
        Vec3 top = base.add(0, done ? 2.0 : 6.0, 0);
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground, top, 0.25, color,
                0.18f + 0.15f * beat, 0);
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground, top, 0.08, core,
                0.5f + 0.3f * beat, 0);

        // The glow and the floating icon need lod above 0.5; the icon bobs 0.05 blocks around 1.2
        // above the base.
        if (lod > 0.5f) {
            ctx.glow(base.add(0, 1.2, 0), 1.0 + 0.3 * beat, color,
                    0.5f + 0.3f * beat);
            FxGeom.billboardTex(ctx.texSoft(type.icon()), ctx.matrix,
                    ctx.camLeft, ctx.camUp,
                    base.add(0, 1.2 + Math.sin(ctx.time * 0.1) * 0.05, 0),
                    0.35, 0, 0xFFFFFF, 0.95f, 0, 1);
        }

        // Five sparks spiral up to 4.7 blocks, their height phases spaced 0.2 apart and their
        // angles about a fifth of a turn apart; they fade as they rise and only appear for
        // unrepaired stations at high quality and close range.
        if (lod > 0.75f && ctx.quality >= 2 && !done) {
            for (int i = 0; i < 5; i++) {
                float h = (float) ((ctx.time * 0.03 + i * 0.2) % 1.0);
                double ang = ctx.time * 0.08 + i * 1.26;
                Vec3 at = base.add(Math.cos(ang) * 0.7, 0.2 + h * 4.5,
                        Math.sin(ang) * 0.7);
                ctx.star(at, 3, 0.08, ctx.time * 0.2f, core,
                        (1 - h) * 0.9f);
            }
        }
    }

    /**
     * Marqueur au sol : anneau + halo sous les pieds, rubans croisés montant
     * vers l'hologramme, icône DANS le monde, étincelles.
     */
    private static void renderStation(FxContext ctx, Vec3 base, TaskType type,
            boolean locked, boolean done, float lod) {
        // Segment count falls with lod: 32 above 0.75, 16 above 0.4, otherwise 8.
        int segs = lod > 0.75f ? 32 : lod > 0.4f ? 16 : 8;
        Vec3 ground = base.add(0, 0.03, 0);

        // Finished tasks skip the whole marker, leaving only a faint pulsing ring.
        if (done) {
            float pulse = 0.6f + 0.4f * (float) Math.sin(ctx.time * 0.08);
            FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.45, 0.04,
                    DONE, 0.25f * pulse, segs);
            return;
        }
        // Locked tasks get a dim ring, plus a small star once lod passes 0.5, and nothing else.
        if (locked) {
            FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.5, 0.05,
                    LOCKED, 0.18f, segs);
            if (lod > 0.5f) {
                ctx.star(base.add(0, 1.0, 0), 2, 0.18, 0, LOCKED, 0.35f);
            }
            return;
        }

        // The same stations are coloured differently when the local player is the impostor.
        int color = ClientGameState.isImpostor() ? FAKE : TASK;
        int core = FxGeom.lighten(color, 0.6f);
        float pulse = 0.85f + 0.15f * (float) Math.sin(ctx.time * 0.12);

        // Anneau d'appel au sol + halo disque transparent.
        FxGeom.discFlat(ctx.additive, ctx.matrix, ground, 0.55, color,
                0.16f * pulse, 0, segs / 2);
        FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.55, 0.06,
                color, 0.45f * pulse, segs);
        if (ctx.quality >= 2 && lod > 0.5f) {
            int dashes = lod > 0.75f ? 6 : 3;
            for (int i = 0; i < dashes; i++) {
                // Dashes are spread evenly around the circle (6.283 / dashes radians apart), each
                // spans 0.5 radians, and all turn together as time grows.
                double a0 = ctx.time * 0.03 + i * 6.283 / dashes;
                FxGeom.arcFlat(ctx.additive, ctx.matrix, ground.add(0, 0.01, 0),
                        0.68, 0.035, core, 0.7f, a0, a0 + 0.5, 4);
            }
        }

        // Double ruban vertical.
        Vec3 top = base.add(0, 3.0, 0);
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground, top, 0.22,
                color, 0.22f * pulse, 0);
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground, top, 0.07, core,
                0.55f * pulse, 0);

        // Flèche rebondissante pointant vers la tâche.
        double bounce = Math.abs(Math.sin(ctx.time * 0.12)) * 0.25;
        Vec3 tip = base.add(0, 1.85 + bounce, 0);
        // Two ribbons run from points 0.28 to each side along the camera's left axis and 0.25
        // above the tip down to the tip, forming a downward chevron that faces the camera from any
        // direction.
        Vec3 l = tip.add(ctx.camLeft.scale(0.28)).add(0, 0.25, 0);
        Vec3 r = tip.subtract(ctx.camLeft.scale(0.28)).add(0, 0.25, 0);
        FxGeom.ribbon(ctx.additive, ctx.matrix, ctx.cam, l, tip, 0.05,
                core, 0.9f, 0.9f);
        FxGeom.ribbon(ctx.additive, ctx.matrix, ctx.cam, r, tip, 0.05,
                core, 0.9f, 0.9f);

        // Below lod 0.5 only the ground ring, column and arrow are drawn.
        if (lod < 0.5f) return;
        double bob = Math.sin(ctx.time * 0.07) * 0.06;
        Vec3 holo = base.add(0, 1.15 + bob, 0);
        ctx.glow(holo, 0.7, color, 0.55f * pulse);
        FxGeom.billboardTex(ctx.texSoft(type.icon()), ctx.matrix,
                ctx.camLeft, ctx.camUp, holo, 0.32, 0, 0xFFFFFF, 0.95f,
                0, 1);

        if (ctx.quality >= 2 && lod > 0.75f) {
            for (int i = 0; i < 3; i++) {
                float h = (float) ((ctx.time * 0.015 + i * 0.333) % 1.0);
                double ang = ctx.time * 0.05 + i * 2.094;
                // Radius shrinks with height by up to 60%: at h = 1 the spark sits 0.18 from the
                // axis and 1.7 above the base.
                Vec3 at = base.add(Math.cos(ang) * 0.45 * (1 - h * 0.6),
                        0.1 + h * 1.6,
                        Math.sin(ang) * 0.45 * (1 - h * 0.6));
                ctx.star(at, 1, 0.05, 0, core, (1 - h) * 0.9f);
            }
        }
    }

    /**
     * Marqueur du bouton d'urgence : zone neutre, pas une tâche → palette
     * rouge, pulsations.
     */
    private static void renderButton(FxContext ctx, Vec3 base, float lod) {
        int segs = lod > 0.75f ? 32 : 16;
        float beat = (float) Math.abs(Math.sin(ctx.time * 0.10));
        int color = BUTTON;
        int core = FxGeom.lighten(color, 0.5f);

        Vec3 ground = base.add(0, 0.03, 0);
        FxGeom.discFlat(ctx.additive, ctx.matrix, ground, 0.8, color,
                0.06f + 0.18f * beat, 0, segs / 2);
        // The outer ring breathes between radius 0.60 and 0.75 with beat, while the inner ring
        // stays fixed at 0.35 with half the segments.
        FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.60 + 0.15 * beat,
                0.07, color, 0.5f * (0.6f + 0.4f * beat), segs);
        FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.35, 0.05, core,
                0.6f, segs / 2);
        for (int i = 0; i < 2; i++) {
            // Slower than the crisis rings: a cycle lasts about 67 time units, with radius growing
            // from 0.6 to 2.2 while alpha falls from 0.45 to 0.
            float p = (float) ((ctx.time * 0.015 + i * 0.5) % 1.0);
            FxGeom.ringFlat(ctx.additive, ctx.matrix, ground.add(0, 0.01, 0),
                    0.6 + p * 1.6, 0.05, color, 0.45f * (1 - p), segs);
        }

        Vec3 top = base.add(0, 3.0, 0);
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground, top, 0.20,
                color, 0.08f + 0.20f * beat, 0);
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground, top, 0.06, core,
                0.20f + 0.50f * beat, 0);

        double bounce = Math.abs(Math.sin(ctx.time * 0.12)) * 0.25;
        Vec3 tip = base.add(0, 1.85 + bounce, 0);
        Vec3 l = tip.add(ctx.camLeft.scale(0.28)).add(0, 0.25, 0);
        Vec3 r = tip.subtract(ctx.camLeft.scale(0.28)).add(0, 0.25, 0);
        FxGeom.ribbon(ctx.additive, ctx.matrix, ctx.cam, l, tip, 0.05,
                core, 0.9f, 0.9f);
        FxGeom.ribbon(ctx.additive, ctx.matrix, ctx.cam, r, tip, 0.05,
                core, 0.9f, 0.9f);

        if (lod > 0.5f) {
            double bob = Math.sin(ctx.time * 0.07) * 0.06;
            Vec3 holo = base.add(0, 1.15 + bob, 0);
            ctx.glow(holo, 0.7 + 0.2 * beat, color, 0.45f + 0.3f * beat);
            FxGeom.billboardTex(
                    ctx.texSoft(FenteNex.id(
                            "textures/gui/hud/emergency.png")),
                    ctx.matrix, ctx.camLeft, ctx.camUp, holo, 0.32, 0, 0xFFFFFF,
                    0.95f, 0, 1);
        }
    }

    /** Morgue minimale : halo cramoisi sous la victime. */
    private static void renderDeathMarker(FxContext ctx, Vec3 at, String name,
            float lod) {
        int segs = lod > 0.75f ? 28 : 14;
        int color = 0x8E0000;
        int core = 0xFF3D3D;
        float pulse = 0.75f + 0.25f * (float) Math.sin(ctx.time * 0.06);
        Vec3 ground = at.add(0, 0.03, 0);
        // The dark disc goes to the translucent buffer rather than the additive one, so it darkens
        // the ground under the additive ring and dashes.
        FxGeom.discFlat(ctx.translucent, ctx.matrix, ground, 1.1, 0x1A0000,
                0.5f, 0, segs);
        FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 1.0, 0.05,
                color, 0.55f * pulse, segs);
        // Tiret pivotant, rythme de croisière (morgue).
        int dashes = lod > 0.5f ? 6 : 3;
        for (int i = 0; i < dashes; i++) {
            // The negative time factor turns these dashes opposite to the task dashes.
            double a0 = -ctx.time * 0.02 + i * 6.283 / dashes;
            FxGeom.arcFlat(ctx.additive, ctx.matrix, ground.add(0, 0.01, 0),
                    1.15, 0.03, core, 0.6f * pulse, a0, a0 + 0.45, 4);
        }
        FxGeom.ribbonCross(ctx.additive, ctx.matrix, ground,
                at.add(0, 2.0, 0), 0.10, color, 0.25f * pulse, 0);
        ctx.glow(at.add(0, 0.9, 0), 0.6, color, 0.35f * pulse);

        if (lod > 0.5f) {
            double bob = Math.sin(ctx.time * 0.05) * 0.05;
            FxGeom.billboardTex(
                    ctx.texSoft(FenteNex.id("textures/gui/hud/skull.png")),
                    ctx.matrix, ctx.camLeft, ctx.camUp,
                    at.add(0, 1.0 + bob, 0), 0.22, 0, 0xFFFFFF, 0.9f, 0, 1);
            // Quelques âmes s'élevant.
            for (int i = 0; i < 3; i++) {
                float h = (float) ((ctx.time * 0.012 + i * 0.333) % 1.0);
                double ang = ctx.time * 0.03 + i * 2.094;
                ctx.star(at.add(Math.cos(ang) * 0.6, 0.1 + h * 1.8,
                        Math.sin(ang) * 0.6), 1, 0.06, 0, core,
                        (1 - h) * 0.7f);
            }
        }
        // The name needs lod above 0.4, a lower threshold than the skull and souls above, so it
        // shows at a distance where they are already hidden.
        if (lod > 0.4f) {
            // Le nom au sol plutôt que suspendu.
            groundText(ctx, ground.add(0, 0.02, 0), "☠ " + name, 0xFFFF5252,
                    0.045f);
        }
    }

    /** Texte posé À PLAT sur le sol, orienté selon le lacet de la caméra
     *  (pas un billboard). */
    private static void groundText(FxContext ctx, Vec3 at, String text,
            int color, float scale) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        // Only the camera's yaw is used, so the text stays flat on the ground however far the
        // camera pitches.
        float yaw = (float) Math.toRadians(
                mc.gameRenderer.getMainCamera().getYRot());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);   // avant
        // Right is forward turned a quarter turn: at yaw 0, forward is (0, 0, 1) and right is (-1,
        // 0, 0).
        double rx = -fz, rz = fx;                          // droite écran
        PoseStack pose = ctx.pose;
        pose.pushPose();
        pose.translate(at.x, at.y, at.z);
        // JOML's constructor takes columns: glyph x maps to screen right, glyph y (which grows
        // downward) maps toward the camera so lines read upright from the player's side, and glyph
        // z maps downward. Each axis is scaled by scale.
        Matrix4f m = new Matrix4f(
                (float) (rx * scale), 0, (float) (rz * scale), 0,
                (float) (-fx * scale), 0, (float) (-fz * scale), 0,
                0, -scale, 0, 0,
                0, 0, 0, 1);
        pose.mulPose(m);
        int w = font.width(text);
        // Shifting x by half the text width centres the string on the point; the -4 offset lifts
        // the line by half a glyph height.
        font.drawInBatch(text, -w / 2f, -4, color, false, pose.last().pose(),
                ctx.buffers, Font.DisplayMode.NORMAL, 0x70000000, 15728880);
        pose.popPose();
        // Records on the context that text was queued into ctx.buffers during this frame.
        ctx.textUsed = true;
    }

    private static void renderBody(FxContext ctx, Vec3 at, float lod) {
        int segs = lod > 0.75f ? 24 : 12;
        Vec3 ground = at.add(0, 0.02, 0);
        float pulse = 0.7f + 0.3f * (float) Math.sin(ctx.time * 0.15);
        // The dark disc uses the translucent buffer under the additive ring, as in
        // renderDeathMarker.
        FxGeom.discFlat(ctx.translucent, ctx.matrix, ground, 0.9, 0x200000,
                0.55f, 0, segs);
        FxGeom.ringFlat(ctx.additive, ctx.matrix, ground, 0.8, 0.06,
                BODY, 0.6f * pulse, segs);
        ctx.glow(at.add(0, 0.4, 0), 0.7, BODY, 0.35f * pulse);

        // Quelques "âmes" s'élevant autour du cadavre.
        if (lod > 0.5f) {
            for (int i = 0; i < 4; i++) {
                // Four souls start a quarter cycle apart in both height and angle. Each shrinks
                // from size 0.11 at phase 0 to 0.03 at the top while alpha falls from 0.7 to 0.
                float phase = (float) ((ctx.time * 0.02 + i * 0.25) % 1.0);
                double ang = ctx.time * 0.04 + i * 1.57;
                Vec3 p = at.add(Math.cos(ang) * 0.4,
                        0.1 + phase * 1.4,
                        Math.sin(ang) * 0.4);
                ctx.star(p, 1, 0.08 * (1 - phase) + 0.03, 0,
                        0xFF5252, (1 - phase) * 0.7f);
            }
        }
    }
}
