// Stand-in for Minecraft's OverlayTexture (not the real game): packs the hurt/white overlay coordinates a vertex carries.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10); // NO_OVERLAY

    private OverlayTexture() {}

    public static int m_118088_(float whiteOverlay) { return (int) (whiteOverlay * 15.0F); } // u: white flash strength

    public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; } // v: red tint row when hurt

    public static int m_118093_(int u, int v) { return u | v << 16; } // pack
}
