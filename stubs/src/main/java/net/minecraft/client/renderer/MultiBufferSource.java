// Stand-in for Minecraft's MultiBufferSource (not the real game): hands out a vertex buffer per render type; BufferSource batches on one buffer and ends batches without drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(builder); } // immediate

    VertexConsumer m_6299_(RenderType type); // getBuffer

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_; // builder
        private RenderType current;

        protected BufferSource(BufferBuilder builder) {
            this.f_109904_ = builder;
        }

        /** The open batch is for one type at a time: asking for another type ends it first. */
        @Override
        public VertexConsumer m_6299_(RenderType type) { // getBuffer
            if (current != type) {
                if (current != null) m_109912_(current);
                f_109904_.m_166779_(type.m_173186_(), type.m_110508_());
                current = type;
            }
            return f_109904_;
        }

        public void m_109911_() { // endBatch: the open batch, if any
            if (current != null) m_109912_(current);
        }

        public void m_109912_(RenderType type) { // endBatch
            if (current != type) return;
            current = null;
            type.end(f_109904_);
        }
    }
}
