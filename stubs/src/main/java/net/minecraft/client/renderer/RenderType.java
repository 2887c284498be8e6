// Stand-in for the host's API (Minecraft/NeoForge are not available here): RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

/** A named render state with its vertex format; nothing is drawn with it here. */
public class RenderType extends RenderStateShard {

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is ignored and no-op runnables are passed, whereas Minecraft builds
        // the type's setup and clear from the state's shards.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
    }

    public static final class CompositeState {

        private CompositeState(CompositeStateBuilder b, boolean outline) {
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {

            /**
             * Each setter ignores its argument, whereas Minecraft's builder stores the shard.
             */
            public CompositeStateBuilder setShaderState(ShaderStateShard shaderState) {
                return this;
            }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard textureState) {
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparencyState) {
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard depthTestState) {
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cullState) {
                return this;
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard lightmapState) {
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMaskState) {
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
