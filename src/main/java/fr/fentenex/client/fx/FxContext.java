package fr.fentenex.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Contexte de rendu d'une frame : pose (espace monde), buffers, camera et temps. */
public final class FxContext {

    public final PoseStack pose;
    public final Matrix4f matrix;
    public final Vec3 cam;
    public final Vec3 camLeft;
    public final Vec3 camUp;
    public final Vec3 camForward;
    public final MultiBufferSource.BufferSource buffers;
    public final VertexConsumer additive;
    public final VertexConsumer translucent;
    /** Temps entre ticks (0.0-1.0) ; utilise pour l'interpolation au dessin. */
    public final float partial;
    /** Palier de qualite (depuis la config client). */
    public final int quality;
    public final float time;
    /** Si vrai, la fin de frame vide aussi le batch general. */
    public boolean textUsed = false;

    private final Map<ResourceLocation, VertexConsumer> texBuffers = new HashMap<>();
    private final Map<ResourceLocation, VertexConsumer> softBuffers = new HashMap<>();

    public FxContext(PoseStack pose, Vec3 cam, Vec3 camLeft, Vec3 camUp, Vec3 camForward,
                     MultiBufferSource.BufferSource buffers, float partial, int quality, float time) {
        this.pose = pose;
        // Captured once, after beginFrame's translate; later pose changes are not seen through
        // this matrix.
        this.matrix = pose.last().pose();
        this.cam = cam;
        this.camLeft = camLeft;
        this.camUp = camUp;
        this.camForward = camForward;
        this.buffers = buffers;
        // Both shared buffers are taken up front because endFrame always flushes them, used or
        // not.
        this.additive = buffers.getBuffer(FxRenderTypes.ADDITIVE);
        this.translucent = buffers.getBuffer(FxRenderTypes.TRANSLUCENT);
        this.partial = partial;
        this.quality = quality;
        this.time = time;
    }

    /** Buffer additif par texture (memoise : un seul buffer par texture et par frame). */
    public VertexConsumer tex(ResourceLocation texture) {
        // Keys of this map decide which batches endFrame flushes, so textured draws must obtain
        // their buffer here.
        return texBuffers.computeIfAbsent(texture, t ->
                buffers.getBuffer(FxRenderTypes.additiveTex(t)));
    }

    /** Variante translucide (non additive), memoisee de meme. */
    public VertexConsumer texSoft(ResourceLocation texture) {
        return softBuffers.computeIfAbsent(texture, t ->
                buffers.getBuffer(FxRenderTypes.translucentTex(t)));
    }

    public VertexConsumer star() {
        return tex(FxRenderTypes.TEX_STAR);
    }

    public VertexConsumer glow() {
        return tex(FxRenderTypes.TEX_GLOW);
    }

    /** Textures additives demandees cette frame. */
    public Iterable<ResourceLocation> usedTextures() {
        return texBuffers.keySet();
    }

    /** Textures translucides demandees cette frame. */
    public Iterable<ResourceLocation> usedSoftTextures() {
        return softBuffers.keySet();
    }

    /** Vrai si le point est devant la camera (ou trop pres pour etre cull). */
    public boolean inFront(Vec3 p) {
        Vec3 d = p.subtract(cam);
        // Points within 3 blocks (9 = 3²) are always kept; otherwise a point passes unless it lies
        // more than one block behind along camForward.
        return d.lengthSqr() < 9.0 || d.dot(camForward) > -1.0;
    }

    /** Sprite de l'atlas etoile (quart {@code sprite}) face camera, tourne de {@code rot}. */
    public void star(Vec3 at, int sprite, double halfSize, float rot, int rgb, float alpha) {
        // The atlas is cut into four horizontal quarters: sprite 2 spans u 0.5 to 0.75; only 0..3
        // stay inside it.
        float u0 = sprite * 0.25F;
        FxGeom.billboardTex(star(), matrix, camLeft, camUp, at, halfSize, rot,
                rgb, alpha, u0, u0 + 0.25F);
    }

    /** Halo doux face caméra. */
    public void glow(Vec3 at, double halfSize, int rgb, float alpha) {
        FxGeom.billboardTex(glow(), matrix, camLeft, camUp, at, halfSize, 0f,
                rgb, alpha, 0f, 1f);
    }
}
