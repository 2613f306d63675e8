// Stand-in for Minecraft's GuiGraphics (not the real game): GUI drawing with a real pose stack and the screen size; fills, text and blits draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() { return minecraft.m_91268_().m_85445_(); } // guiWidth

    public int m_280206_() { return minecraft.m_91268_().m_85446_(); } // guiHeight

    public PoseStack m_280168_() { return pose; } // pose

    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; } // bufferSource

    public void m_280262_() { bufferSource.m_109911_(); } // flush

    public void m_286007_(Runnable drawing) { // drawManaged
        drawing.run();
        m_280262_();
    }

    public void m_280656_(int minX, int maxX, int y, int color) { // hLine
        if (maxX < minX) {
            int t = minX;
            minX = maxX;
            maxX = t;
        }
        m_280509_(minX, y, maxX + 1, y + 1, color);
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, which fills the rectangle with the colour; so
     * hLine and renderOutline draw nothing either.
     */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {} // fill

    /**
     * Draws nothing here; Minecraft fills the rectangle with a vertical gradient from the first
     * colour to the second.
     */
    public void m_280024_(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {} // fillGradient

    public void m_280637_(int x, int y, int width, int height, int color) { // renderOutline
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    /** Forge's float-position drawString: returns the x just past the text (plus one for a shadow). */
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        return (int) x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return drawString(font, text.getString(), (float) x, (float) y, color, shadow);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) { return m_280614_(font, text, x, y, color, true); } // drawString

    public void m_280137_(Font font, String text, int x, int y, int color) { // drawCenteredString
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) { // drawCenteredString
        m_280137_(font, text.getString(), x, y, color);
    }

    /**
     * Draws nothing here, unlike Minecraft, which draws the text wrapped at lineWidth.
     */
    public void m_280554_(Font font, FormattedText text, int x, int y, int lineWidth, int color) {} // drawWordWrap

    /**
     * Neither blit draws the texture here, as Minecraft does.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {} // blit

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {} // blit
}
