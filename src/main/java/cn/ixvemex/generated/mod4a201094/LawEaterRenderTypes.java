package cn.ixvemex.generated.mod4a201094;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Render types of the Law Eater's astral effects. The class extends RenderType only so the
 * composite state can name the inherited state fields; its constructor is never called.
 */
public final class LawEaterRenderTypes extends RenderType {
    /**
     * Untextured position/colour quads, blended additively, both faces drawn, depth tested but not
     * written, so overlapping rings and beams brighten instead of hiding each other.
     */
    public static final RenderType ASTRAL = RenderType.m_173215_(
            "eternity_law_eater_astral",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            8192,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110134_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );

    private LawEaterRenderTypes() {
        super("unused", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false, () -> {
        }, () -> {
        });
    }
}
