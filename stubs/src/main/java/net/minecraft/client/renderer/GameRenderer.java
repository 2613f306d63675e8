// Stand-in for Minecraft's GameRenderer (not the real game): the core shader getters; no core shader is compiled without a GPU, so they give null.
package net.minecraft.client.renderer;

public class GameRenderer {
    private GameRenderer() {}

    public static ShaderInstance m_172814_() { return null; } // the position/colour/texture core shader

    public static ShaderInstance m_172820_() { return null; } // the position/texture/colour core shader
}
