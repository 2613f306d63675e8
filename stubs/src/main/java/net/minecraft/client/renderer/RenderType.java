// Stand-in for Minecraft's RenderType (not the real game): a named vertex format, mode and state set; the entity types per texture are cached; ending a batch sets up and clears the state, draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_KEY = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, // create
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public VertexFormat m_110508_() { return format; } // format

    public VertexFormat.Mode m_173186_() { return mode; } // mode

    /** Ends a batch of this type: state set up, buffer finished and handed on (nothing is drawn), state cleared. */
    void end(BufferBuilder builder) {
        // Minecraft skips a builder that is not building and sorts quads first when sortOnUpload
        // is set; this stub does neither.
        BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
        m_110185_();
        BufferUploader.m_231202_(rendered);
        m_110188_();
    }

    @Override
    public String toString() {
        return "RenderType[" + f_110133_ + ":" + mode + ", " + format + ", buffer=" + bufferSize + ", crumbling=" + affectsCrumbling
                + ", sort=" + sortOnUpload + "]";
    }

    /**
     * Each kind and texture pair is built once and cached. Every type gets only a texture shard
     * and a transparency shard, and eyes is translucent rather than additive. It has no shader,
     * cull, lightmap, overlay or write-mask shard and no outline, unlike Minecraft's entity types.
     */
    private static RenderType entity(String kind, ResourceLocation texture, boolean translucent) {
        return BY_KEY.computeIfAbsent(kind + ":" + texture, k -> m_173215_(kind, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                256, true, translucent, CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(translucent ? f_110139_ : new TransparencyStateShard("no_transparency"))
                        .m_110691_(false)));
    }

    public static RenderType m_110446_(ResourceLocation texture) { return entity("entity_cutout", texture, false); } // an entity cutout type

    public static RenderType m_110458_(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, false); } // an entity cutout type without culling

    public static RenderType m_110470_(ResourceLocation texture) { return entity("entity_translucent_cull", texture, true); } // a culled translucent entity type

    public static RenderType m_110473_(ResourceLocation texture) { return entity("entity_translucent", texture, true); } // a translucent entity type

    public static RenderType m_110488_(ResourceLocation texture) { return entity("eyes", texture, true); } // eyes (full-bright additive)

    public static RenderType m_234338_(ResourceLocation texture) { return entity("entity_translucent_emissive", texture, true); } // a translucent emissive entity type

    public static RenderType m_110502_() { // lightning: untextured position/colour quads
        // Only the lightning transparency is set; Minecraft's lightning type also has its shader,
        // a colour-and-depth write mask and the weather target.
        return BY_KEY.computeIfAbsent("lightning", k -> m_173215_(k, DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
                CompositeState.m_110628_().m_110685_(f_110135_).m_110691_(false)));
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                            boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.forEach(RenderStateShard::m_110185_),
                    () -> state.shards.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public String toString() { return super.toString() + state.shards; }
    }

    /** The state shards of a composite type, gathered by a builder. */
    public static final class CompositeState {
        final List<RenderStateShard> shards;
        final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = shards;
            this.outline = outline;
        }

        public static Builder m_110628_() { return new Builder(); } // builder

        public static final class Builder {
            /**
             * The builder keeps only the shards that were set, one per shard class, so a later
             * shard of the same class replaces an earlier one. Minecraft's builder gives every
             * unset slot a default, such as a <= depth test, culling and the main target.
             */
            private final Map<Class<?>, RenderStateShard> shards = new LinkedHashMap<>();

            private Builder set(RenderStateShard shard) {
                shards.put(shard.getClass(), shard);
                return this;
            }

            public Builder m_173292_(ShaderStateShard shard) { return set(shard); } // setShaderState

            public Builder m_173290_(TextureStateShard shard) { return set(shard); } // setTextureState

            public Builder m_110685_(TransparencyStateShard shard) { return set(shard); } // setTransparencyState

            public Builder m_110663_(DepthTestStateShard shard) { return set(shard); } // setDepthTestState

            public Builder m_110661_(CullStateShard shard) { return set(shard); } // setCullState

            public Builder m_110671_(LightmapStateShard shard) { return set(shard); } // setLightmapState

            public Builder m_110677_(OverlayStateShard shard) { return set(shard); } // setOverlayState

            public Builder m_110687_(WriteMaskStateShard shard) { return set(shard); } // setWriteMaskState

            public Builder m_110675_(OutputStateShard shard) { return set(shard); } // setOutputState

            public CompositeState m_110691_(boolean outline) { return new CompositeState(new ArrayList<>(shards.values()), outline); } // createCompositeState
        }
    }
}
