// Stand-in for the host's API (Minecraft/NeoForge are not available here): RenderStateShard.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A named piece of render state; setting it up or clearing it does nothing here. */
public abstract class RenderStateShard {

    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(() -> null);
    protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY =
            new TransparencyStateShard("lightning_transparency");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY =
            new TransparencyStateShard("translucent_transparency");
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=");
    protected static final CullStateShard NO_CULL = new CullStateShard("no_cull");
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard("no_lightmap");
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard("color_write");

    /**
     * Name and runnables are dropped: Minecraft's toString gives the name and its setup runs the
     * runnables, but these shards print as plain objects.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
    }

    public static class ShaderStateShard extends RenderStateShard {

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> { }, () -> { });
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {

        public EmptyTextureStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {

        /**
         * blur and mipmap are ignored here, while in Minecraft they set the texture's filtering
         * when the shard is set up.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture " + texture);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {

        public TransparencyStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {

        public DepthTestStateShard(String name) {
            super("depth_test " + name, () -> { }, () -> { });
        }
    }

    public static class CullStateShard extends RenderStateShard {

        public CullStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class LightmapStateShard extends RenderStateShard {

        public LightmapStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {

        public WriteMaskStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }
}
