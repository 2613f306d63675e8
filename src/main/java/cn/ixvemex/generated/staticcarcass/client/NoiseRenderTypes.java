/*
 * Holds four static RenderType instances made with m_173215_, all sharing one vertex format, QUADS
 * mode and a composite state that ends in m_110691_(false). They differ in name, in the integer
 * argument (4096 for ABSORPTION, 16384 for the two middle types, 32768 for FRAGMENT_WIREFORM), in
 * the last boolean and in which state constants they use. Extending RenderType lets the
 * unqualified f_ constants resolve as inherited members.
 */
package cn.ixvemex.generated.staticcarcass.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

final class NoiseRenderTypes extends RenderType {
    /**
     * ABSORPTION is the only one that skips the m_110671_ and m_110677_ steps the other three
     * include.
     */
    static final RenderType ABSORPTION = RenderType.m_173215_(
            "eternity_absorption",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );

    static final RenderType EMISSIVE_WIREFORM = RenderType.m_173215_(
            "eternity_emissive_wireform",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            16384,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110671_(f_110153_)
                    .m_110677_(f_110155_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110114_)
                    .m_110691_(false)
    );

    /**
     * Matches EMISSIVE_WIREFORM in every argument except its name and the m_110687_ constant,
     * f_110115_ here as in ABSORPTION instead of f_110114_.
     */
    static final RenderType WIREFORM_GHOST = RenderType.m_173215_(
            "eternity_wireform_ghost",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            16384,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110671_(f_110153_)
                    .m_110677_(f_110155_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );

    /**
     * Differs from EMISSIVE_WIREFORM only by the larger integer argument, false as the last
     * boolean, and f_110134_ in place of f_110139_ for m_110685_.
     */
    static final RenderType FRAGMENT_WIREFORM = RenderType.m_173215_(
            "eternity_fragment_wireform",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            32768,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110671_(f_110153_)
                    .m_110677_(f_110155_)
                    .m_110685_(f_110134_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110114_)
                    .m_110691_(false)
    );

    /**
     * The private constructor stops instances outside the class; the super call passes placeholder
     * values and two no-op lambdas, since the class exists only to hold the static fields.
     */
    private NoiseRenderTypes() {
        super("unused", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false, () -> {
        }, () -> {
        });
    }
}
