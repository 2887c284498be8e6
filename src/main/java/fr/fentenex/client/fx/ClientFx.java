package fr.fentenex.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.fentenex.FenteNex;
import fr.fentenex.client.FenteNexClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Moteur central des effets. Les effets recoivent un contexte de rendu par
 * image ({@link FxContext}) et n'en savent pas plus : espace monde, billboards, gizmos.
 *
 * Les ajouts sont differes jusqu'au prochain tick : rien ne peut etre dessine ou mis a
 * jour dans un effet que l'on n'a pas encore tick.
 */
public final class ClientFx {

    private ClientFx() {}

    private static final List<FxEffect> EFFECTS = new ArrayList<>();
    private static final List<FxEffect> PENDING = new ArrayList<>();
    private static long tickCounter = 0L;

    /**
     * Fidelite (LOD) d'un effet selon la distance au carre {@code d2} (maxDistance en
     * est le cut-off). Qualite 0 ou au-dela de la distance max : 0 (absent).
     * Plein jusqu'a 25 % de la distance max en qualite 1, 40 % en qualite 2, 70 % en
     * qualite 3 et plus ; ensuite partiel jusqu'a 70 % (toujours partiel en qualite 3+),
     * minimal au-dela. 0.25 = minimal, 0.5 = partiel, 1 = plein.
     */
    public static float lodFor(double d2) {
        int quality = FenteNexClientConfig.quality();
        if (quality <= 0) return 0f;
        double maxD = FenteNexClientConfig.maxDistance();
        // Both sides are squared distances, so no square root is needed.
        if (d2 > maxD * maxD) return 0f;
        boolean ultra = quality >= 3;
        // With maxDistance 64 at quality 2: full up to 25.6 blocks, partial up to 44.8, minimal up
        // to 64, absent beyond.
        double full = maxD * (ultra ? 0.70 : quality == 1 ? 0.25 : 0.40);
        double mid = maxD * 0.70;
        if (d2 <= full * full) return 1f;
        if (ultra || d2 <= mid * mid) return 0.5f;
        return 0.25f;
    }

    /** Ajoute un effet (ignore sans monde ou joueur charge). */
    public static void add(FxEffect e) {
        if (e == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.player != null) {
            // LOD is fixed once here from the player's position and not refreshed if the player
            // moves later.
            float lod = lodFor(mc.player.position().distanceToSqr(e.anchor()));
            if (lod <= 0f) return; // absent a cette distance
            e.setLod(lod);
            // Queued so the effect joins EFFECTS on the next unpaused tick and is ticked once
            // before its first render.
            PENDING.add(e);
        }
    }

    public static void clear() {
        EFFECTS.clear();
        PENDING.clear();
    }

    public static int count() {
        return EFFECTS.size();
    }

    /** Temps global des effets en ticks (avec interpolation partielle au rendu). */
    public static float time(float partial) {
        return tickCounter + partial;
    }

    public static void tick() {
        // The counter advances even when paused or with no world, so time() keeps moving.
        tickCounter++;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // No world: queued effects are dropped as well.
            clear();
            return;
        }
        // While paused nothing ages and queued effects stay queued.
        if (mc.isPaused()) return;
        if (!PENDING.isEmpty()) {
            EFFECTS.addAll(PENDING);
            PENDING.clear();
        }
        // Au-dela du plafond configure, les effets les plus anciens sont retires en premier.
        int max = FenteNexClientConfig.maxEffects();
        while (EFFECTS.size() > max) EFFECTS.remove(0);
        // The cap is applied before aging; effects whose tick() returns false are dropped here.
        EFFECTS.removeIf(e -> !e.tick());
    }

    /** Ouvre une frame de rendu : pose monde + buffers. */
    public static FxContext beginFrame(PoseStack pose, Camera camera, float partial) {
        Minecraft mc = Minecraft.getInstance();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 cam = camera.getPosition();
        Vector3f l = camera.getLeftVector();
        Vector3f u = camera.getUpVector();
        Vec3 camLeft = new Vec3(l.x(), l.y(), l.z());
        Vec3 camUp = new Vec3(u.x(), u.y(), u.z());
        // Forward is left × up, normalized; inFront() culls against it.
        Vec3 forward = camLeft.cross(camUp).normalize();
        pose.pushPose();
        // Shifts by the camera position so effects draw in world coordinates; render() pops this
        // before flushing.
        pose.translate(-cam.x, -cam.y, -cam.z);
        return new FxContext(pose, cam, camLeft, camUp, forward, buffers, partial,
                FenteNexClientConfig.quality(), tickCounter + partial);
    }

    /** Vide les batches d'une frame. */
    public static void endFrame(FxContext ctx) {
        MultiBufferSource.BufferSource b = ctx.buffers;
        // Only the shared buffers and the per-texture buffers requested this frame get flushed.
        b.endBatch(FxRenderTypes.ADDITIVE);
        b.endBatch(FxRenderTypes.TRANSLUCENT);
        for (ResourceLocation tex : ctx.usedTextures()) {
            b.endBatch(FxRenderTypes.additiveTex(tex));
        }
        for (ResourceLocation tex : ctx.usedSoftTextures()) {
            b.endBatch(FxRenderTypes.translucentTex(tex));
        }
        // The general batch is flushed only when an effect set textUsed.
        if (ctx.textUsed) b.endBatch();
    }

    /** Rendu de toutes les FX. Appele depuis RenderLevelStageEvent (AFTER_PARTICLES). */
    public static void render(PoseStack pose, Camera camera, float partial) {
        if (FenteNexClientConfig.quality() <= 0) return;
        FxContext ctx = beginFrame(pose, camera, partial);
        try {
            // A failure here is logged but does not stop the individual effects from drawing.
            WorldFx.render(ctx);
        } catch (Throwable t) {
            FenteNex.LOGGER.error("FenteNex FX: erreur de rendu monde", t);
        }
        Iterator<FxEffect> it = EFFECTS.iterator();
        while (it.hasNext()) {
            FxEffect e = it.next();
            try {
                e.render(ctx);
            } catch (Throwable t) {
                // Removed through the iterator so a failing effect is not retried each frame; the
                // others still draw.
                it.remove();
                FenteNex.LOGGER.error("FenteNex FX: effet retire apres une erreur de rendu", t);
            }
        }
        // Always reached, since render errors are caught above, so push and pop stay balanced.
        pose.popPose();
        endFrame(ctx);
    }
}
