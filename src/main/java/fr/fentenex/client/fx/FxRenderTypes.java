/*
 * Defines particle render types by extending RenderType, which gives access to its protected
 * create factory and shared state shards. Two untextured POSITION_COLOR quad types, additive and
 * alpha-blended, are built once when the class loads. Textured POSITION_TEX_COLOR variants are
 * built on first request for each texture and cached in one map per blend mode, so later calls
 * with the same texture return the same instance. Every type tests depth with LEQUAL but writes
 * only color, disables culling and skips the lightmap, so particles are hidden behind nearer
 * geometry without hiding each other.
 */
package fr.fentenex.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import fr.fentenex.FenteNex;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types dedies aux particules. On reutilise les memes shaders que
 * {@link net.minecraft.client.renderer.RenderType#lightning()} (POSITION_COLOR) mais avec
 * notre propre nom + formats via {@link CompositeState}.
 *
 * On expose deux types :
 *  - {@link #ADDITIVE}    : addition de couleur (particules lumineuses)
 *  - {@link #TRANSLUCENT} : alpha-blending
 */
public class FxRenderTypes extends RenderType {

    /**
     * Private and not called here; it only forwards to the RenderType constructor, since every
     * instance is made through the inherited create factory.
     */
    private FxRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
                          int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                          Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /** Texture etoile (teintable). */
    public static final ResourceLocation TEX_STAR = FenteNex.id("textures/fx/star.png");
    /** Texture de halo. */
    public static final ResourceLocation TEX_GLOW = FenteNex.id("textures/fx/glow.png");

    /**
     * Shader shard for the textured variants. It holds a method reference, so the shader is
     * fetched from GameRenderer when the state is applied, not when this class loads.
     */
    private static final RenderStateShard.ShaderStateShard POSITION_TEX_COLOR_SHADER_SHARD =
            new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader);

    /** Additif, sans ecriture de profondeur. */
    public static final RenderType ADDITIVE = create(
            "fentenex_fx_additive",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            4096,
            false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setLightmapState(NO_LIGHTMAP)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Translucide standard (alpha normal), idem sans profondeur. */
    public static final RenderType TRANSLUCENT = create(
            "fentenex_fx_translucent",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            2048,
            false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setLightmapState(NO_LIGHTMAP)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    // --- Variantes texturees (POSITION_TEX_COLOR) mises en cache par ressource ---
    private static final Map<ResourceLocation, RenderType> TEXTURED = new HashMap<>();
    /**
     * Cache for translucentTex, while TEXTURED serves additiveTex. One texture therefore maps to
     * two distinct render types, one per blend mode.
     */
    private static final Map<ResourceLocation, RenderType> TEXTURED_SOFT = new HashMap<>();

    /**
     * Builds a name fragment from the texture path only, leaving out the namespace. For example,
     * textures/fx/star.png becomes textures_fx_star_png.
     */
    private static String safeName(ResourceLocation tex) {
        return tex.getPath().replace('/', '_').replace('.', '_');
    }

    /** Translucide texture (alpha normal). */
    public static RenderType translucentTex(ResourceLocation texture) {
        // computeIfAbsent runs the builder only the first time a texture is requested. The texture
        // shard has blur and mipmaps off. Blending is standard alpha (TRANSLUCENT_TRANSPARENCY),
        // and the buffer size is 2048.
        return TEXTURED_SOFT.computeIfAbsent(texture, tex -> create(
                "fentenex_fx_soft_" + safeName(tex),
                DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 2048, false, true,
                CompositeState.builder()
                        .setShaderState(POSITION_TEX_COLOR_SHADER_SHARD)
                        .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setDepthTestState(LEQUAL_DEPTH_TEST)
                        .setCullState(NO_CULL)
                        .setLightmapState(NO_LIGHTMAP)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false)));
    }

    /** Additif texture (idem {@link #ADDITIVE} mais avec une texture). */
    public static RenderType additiveTex(ResourceLocation texture) {
        // Same build as translucentTex except for LIGHTNING_TRANSPARENCY, the additive blend that
        // ADDITIVE also uses. For example, TEX_STAR yields the name
        // fentenex_fx_tex_textures_fx_star_png.
        return TEXTURED.computeIfAbsent(texture, tex -> create(
                "fentenex_fx_tex_" + safeName(tex),
                DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 2048, false, true,
                CompositeState.builder()
                        .setShaderState(POSITION_TEX_COLOR_SHADER_SHARD)
                        .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                        .setTransparencyState(LIGHTNING_TRANSPARENCY)
                        .setDepthTestState(LEQUAL_DEPTH_TEST)
                        .setCullState(NO_CULL)
                        .setLightmapState(NO_LIGHTMAP)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false)));
    }
}
