/*
 * Draws a boss health bar centered near the top of the GUI from a name, a progress fraction and a
 * time value. It paints back to front: dark plates, a two-color frame, two sigils, a per-pixel
 * rainbow fill, segment dividers, a bright leading edge, and finally the title, a percentage and
 * an HP label. Every color comes from Mth.m_14169_ on a hue that wrap keeps in [0, 1), with opaque
 * forcing full alpha. The time argument only shifts those hues, so a rising time scrolls the
 * colors. Nothing is stored between calls, so each call redraws the whole bar.
 */
package cn.ixvemex.generated.staticcarcass.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** A fixed-position health bar with animated rainbow coloring. */
public final class UnnamableBossBar {
    private static final int SEGMENTS = 10;
    private UnnamableBossBar() {}

    public static void drawHud(GuiGraphics g, Component name, float progress, float time) {
        int centerX = g.m_280182_() / 2;
        // The width follows the value from m_280182_ minus 36 but is held to 126–236. A result of
        // 400 gives 236 with left 82, and a result of 100 gives 126.
        int width = Math.max(126, Math.min(236, g.m_280182_() - 36));
        int left = centerX - width / 2;
        int right = left + width;
        int top = 12;
        int barLeft = left + 9;
        int barRight = right - 9;
        int barWidth = barRight - barLeft;
        // Progress outside 0–1 is clamped here, so neither the fill nor the percentage text can
        // pass the bar's ends. With barWidth 218 and progress 0.5, filled is 109.
        float clamped = Mth.m_14036_(progress, 0.0F, 1.0F);
        int filled = Mth.m_14143_(barWidth * clamped);

        // These plates come before the fill so that later calls paint over them.
        g.m_280509_(left + 4, top - 2, right - 4, top + 11, 0xB9000000);
        g.m_280509_(left + 1, top + 2, right - 1, top + 8, 0xF2000000);
        g.m_280509_(barLeft, top + 3, barRight, top + 7, 0xFF07100F);
        drawAngularFrame(g, left, right, top, time);
        drawVoidSigil(g, left + 4, top + 5, time);
        drawVoidSigil(g, right - 5, top + 5, time + 0.5F);

        for (int pixel = 0; pixel < filled; ++pixel) {
            // The hue advances 1/78 per pixel, so the rainbow repeats every 78 pixels, and time *
            // 0.075 scrolls it along. The top highlight row uses a slightly shifted, paler hue.
            float hue = wrap(time * 0.075F + pixel / 78.0F);
            int color = opaque(Mth.m_14169_(hue, 0.70F, 0.98F));
            int highlight = opaque(Mth.m_14169_(wrap(hue + 0.025F), 0.38F, 1.0F));
            g.m_280509_(barLeft + pixel, top + 3, barLeft + pixel + 1, top + 7, color);
            g.m_280509_(barLeft + pixel, top + 3, barLeft + pixel + 1, top + 4, highlight);
        }

        // Nine dividers sit at tenths of barWidth. They come after the fill so they cut across it.
        for (int segment = 1; segment < SEGMENTS; ++segment) {
            int x = barLeft + Mth.m_14143_(barWidth * segment / (float) SEGMENTS);
            g.m_280509_(x, top + 2, x + 1, top + 8, 0xE9000000);
        }

        // The edge marker is skipped when the bar is empty or full, since there is no boundary
        // then. Its hue matches the pixel just past the fill.
        if (filled > 0 && filled < barWidth) {
            int edge = barLeft + filled - 1;
            int edgeColor = opaque(Mth.m_14169_(wrap(time * 0.075F + filled / 78.0F), 0.22F, 1.0F));
            g.m_280509_(edge, top + 1, edge + 1, top + 9, edgeColor);
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Locale.ROOT keeps a period as the decimal separator in every locale; 0.5 gives "50.0%".
        String percent = String.format(Locale.ROOT, "%.1f%%", clamped * 100.0F);
        int titleColor = opaque(Mth.m_14169_(wrap(time * 0.035F + 0.42F), 0.25F, 1.0F));
        g.m_280653_(minecraft.f_91062_, name, centerX, top - 10, titleColor);
        // The measured string width is subtracted so the text ends 7 pixels inside the right edge.
        g.m_280056_(minecraft.f_91062_, percent, right - minecraft.f_91062_.m_92895_(percent) - 7, top + 12, 0xFFC9DDD7, true);
        g.m_280056_(minecraft.f_91062_, "HP", left + 7, top + 12, 0xFF78938A, true);
    }

    /**
     * The two frame colors sit half a hue turn apart. They swap between the top and bottom rails
     * and between the left and right brackets.
     */
    private static void drawAngularFrame(GuiGraphics g, int left, int right, int top, float time) {
        int topLeft = opaque(Mth.m_14169_(wrap(time * 0.045F), 0.62F, 0.92F));
        int topRight = opaque(Mth.m_14169_(wrap(time * 0.045F + 0.5F), 0.62F, 0.92F));
        int center = (left + right) / 2;
        g.m_280509_(left + 7, top, center, top + 1, topLeft);
        g.m_280509_(center, top, right - 7, top + 1, topRight);
        g.m_280509_(left + 7, top + 9, center, top + 10, topRight);
        g.m_280509_(center, top + 9, right - 7, top + 10, topLeft);
        g.m_280509_(left + 3, top + 1, left + 8, top + 2, topLeft);
        g.m_280509_(left + 1, top + 2, left + 4, top + 8, topLeft);
        g.m_280509_(left + 3, top + 8, left + 8, top + 9, topRight);
        g.m_280509_(right - 8, top + 1, right - 3, top + 2, topRight);
        g.m_280509_(right - 4, top + 2, right - 1, top + 8, topRight);
        g.m_280509_(right - 8, top + 8, right - 3, top + 9, topLeft);
    }

    /**
     * Draws four short arms around (x, y) in one time-based color, then an opaque black square
     * over the middle. The right sigil is given time + 0.5, so its color is offset from the left
     * one.
     */
    private static void drawVoidSigil(GuiGraphics g, int x, int y, float time) {
        int color = opaque(Mth.m_14169_(wrap(time * 0.060F), 0.58F, 1.0F));
        g.m_280509_(x, y - 3, x + 1, y - 1, color);
        g.m_280509_(x, y + 2, x + 1, y + 4, color);
        g.m_280509_(x - 3, y, x - 1, y + 1, color);
        g.m_280509_(x + 2, y, x + 4, y + 1, color);
        g.m_280509_(x - 1, y - 1, x + 2, y + 2, 0xFF000000);
    }

    private static float visualTime(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return ClientEvents.Frames.current() + partialTick;
        return minecraft.f_91073_.m_46467_() + partialTick;
    }

    /**
     * Takes the fractional part by subtracting floor, so negative input also lands in [0, 1);
     * -0.25 becomes 0.75.
     */
    private static float wrap(float value) { return value - Mth.m_14143_(value); }
    /**
     * Sets the alpha byte to 0xFF over whatever RGB bits Mth.m_14169_ returned.
     */
    private static int opaque(int rgb) { return 0xFF000000 | rgb; }
}
