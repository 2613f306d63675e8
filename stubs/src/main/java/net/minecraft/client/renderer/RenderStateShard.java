// Stand-in for Minecraft's RenderStateShard (not the real game): named pieces of render state with setup/clear actions; the vanilla shards exist as values, their GL work is not done.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public abstract class RenderStateShard {
    protected final String f_110133_; // name
    private final Runnable setupState;
    private final Runnable clearState;

    protected static final ShaderStateShard f_173101_ = new ShaderStateShard(() -> null); // a vanilla core shader (not loaded here)
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(() -> null); // a vanilla core shader (not loaded here)
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("additive_transparency"); // ADDITIVE_TRANSPARENCY
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("lightning_transparency"); // LIGHTNING_TRANSPARENCY
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency"); // TRANSLUCENT_TRANSPARENCY
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always"); // NO_DEPTH_TEST
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<="); // LEQUAL_DEPTH_TEST
    protected static final CullStateShard f_110110_ = new CullStateShard(false); // NO_CULL
    protected static final CullStateShard f_110158_ = new CullStateShard(true); // CULL
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true); // COLOR_DEPTH_WRITE
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false); // COLOR_WRITE
    protected static final OutputStateShard f_110123_ = new OutputStateShard("main_target"); // an output target
    protected static final OutputStateShard f_110126_ = new OutputStateShard("particles_target"); // an output target
    protected static final OutputStateShard f_110129_ = new OutputStateShard("item_entity_target"); // an output target
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard(true); // LIGHTMAP
    protected static final OverlayStateShard f_110155_ = new OverlayStateShard(true); // OVERLAY

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() { setupState.run(); } // setupRenderState

    public void m_110188_() { clearState.run(); } // clearRenderState

    @Override
    public String toString() { return f_110133_; }

    public static class ShaderStateShard extends RenderStateShard {
        /** The supplier is read when the state is set up, so the shader may be loaded later. */
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;
        protected boolean f_110329_; // blur
        protected boolean f_110330_; // mipmap

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Minecraft also sets the texture's blur and mipmap filter here; this stub only binds
            // the texture.
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> {});
            this.texture = texture;
            this.f_110329_ = blur;
            this.f_110330_ = mipmap;
        }

        @Override
        public String toString() { return f_110133_ + "[" + texture + "(blur=" + f_110329_ + ", mipmap=" + f_110330_ + ")]"; }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            // This only toggles blending; Minecraft also sets each shard's own blend function.
            super(name, RenderSystem::enableBlend, RenderSystem::disableBlend);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            // This does nothing here; Minecraft enables the depth test and sets this depth
            // function.
            super("depth_test[" + function + "]", () -> {}, () -> {});
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull[" + cull + "]", cull ? () -> {} : RenderSystem::disableCull, cull ? () -> {} : RenderSystem::enableCull);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // The colour flag is ignored; Minecraft also disables colour writes when it is false.
            super("write_mask_state[color=" + writeColor + ", depth=" + writeDepth + "]",
                    () -> { if (!writeDepth) RenderSystem.depthMask(false); },
                    () -> { if (!writeDepth) RenderSystem.depthMask(true); });
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name) {
            // No target is bound here; Minecraft switches to the named render target.
            super(name, () -> {}, () -> {});
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            // This is empty here; Minecraft turns the lightmap on and off.
            super("lightmap[" + lightmap + "]", () -> {}, () -> {});
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) {
            // This is empty here; Minecraft turns the overlay on and off.
            super("overlay[" + overlay + "]", () -> {}, () -> {});
        }
    }
}
