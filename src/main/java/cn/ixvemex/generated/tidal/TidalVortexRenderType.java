/*
 * Defines the render type used to draw the vortex water as quads, using a custom shader loaded
 * from eternity:tidal_water. The registration callback stores the shader in a static field. The
 * shader state reads that field lazily through a supplier, so WATER can be built before
 * registration, but drawing with it needs registerShader to have run.
 */
package cn.ixvemex.generated.tidal;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

public final class TidalVortexRenderType extends RenderType {
    private static ShaderInstance waterShader;
    /**
     * Uses a 262144-byte buffer and sorts quads, with the rest of the state taken from
     * RenderType's shared shards.
     */
    public static final RenderType WATER = m_173215_("tidal_vortex_water", DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 262144, false, true,
            RenderType.CompositeState.m_110628_().m_173292_(new RenderStateShard.ShaderStateShard(() -> waterShader))
                    .m_110685_(f_110139_).m_110663_(f_110113_).m_110661_(f_110110_)
                    .m_110687_(f_110115_).m_110675_(f_110129_).m_110691_(false));

    /**
     * Private and not called here; subclassing exists only to reach RenderType's protected
     * factory.
     */
    private TidalVortexRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int size, boolean crumbling, boolean sort, Runnable onEnable, Runnable onDisable) { super(name, format, mode, size, crumbling, sort, onEnable, onDisable); }

    public static void registerShader(RegisterShadersEvent event) throws IOException {
        // The vertex format must match WATER's, and the callback fills waterShader once the shader
        // has loaded.
        event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation("eternity", "tidal_water"), DefaultVertexFormat.f_85818_), shader -> waterShader = shader);
    }
}
