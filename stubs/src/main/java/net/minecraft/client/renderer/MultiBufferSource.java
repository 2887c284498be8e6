// Stand-in for the host's API (Minecraft/NeoForge are not available here): MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType renderType);

    /** Every buffer drops its vertices; batches end with nothing to draw. */
    class BufferSource implements MultiBufferSource {

        private static final VertexConsumer NO_OP = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }
        };

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return NO_OP;
        }

        public void endBatch(RenderType renderType) {
        }

        public void endBatch() {
        }
    }
}
