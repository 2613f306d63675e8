package com.brisarel;

import cn.ixvemex.generated.tidal.TidalModule;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2ic;

/**
 * Tooltip renderer for the Tidal Dragonwing Crossbow.
 * <p>
 * The crossbow's tooltip is rebuilt from scratch:
 * <ul>
 *     <li>A dark, mostly opaque vertical gradient body with a cyan border.</li>
 *     <li>A portrait in the right strip of the box under a translucent veil.</li>
 *     <li>A seafoam band along the top edge.</li>
 *     <li>The item name drawn as a wave, shading between deep blue and bright cyan.</li>
 *     <li>The first line under the name in seafoam, the rest in a muted cyan.</li>
 *     <li>A light packet sweeping along the bottom edge.</li>
 * </ul>
 * The animation is driven by {@code Util.m_137550_()} (milliseconds).
 */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class TidalCrossbowTooltip {
    /** Per-character phase delta of the name-wave sine, in radians. */
    private static final float WAVE_PHASE = 0.62F;
    /** Hard ceiling for how many pixels any one name character is shifted
     * vertically. */
    private static final float WAVE_AMPLITUDE = 1.6F;
    /** Divisor applied to the millisecond clock for the name-wave sine. */
    private static final double WAVE_SPEED = 300D;
    /**
     * The name colour runs between these endpoints. t never drops below 0.30, so pure deep blue is
     * never reached.
     */
    private static final int NAME_DEEP_R = 61;
    private static final int NAME_DEEP_G = 156;
    private static final int NAME_DEEP_B = 196;
    private static final int NAME_CREST_R = 232;
    private static final int NAME_CREST_G = 250;
    private static final int NAME_CREST_B = 255;
    /** Ink of the first line under the name — tidal seafoam. */
    private static final int FLAVOR_INK = 0x8FD6EE;
    /**
     * Ink for every line after the first one under the name.
     */
    private static final int BODY_INK = 0x7EA3B5;
    /** Portrait texture drawn in the right strip of the box (300×348 source). */
    private static final ResourceLocation PORTRAIT = new ResourceLocation("eternity", "textures/gui/tidal_portrait.png");
    /**
     * Only the ratio matters, because the portrait width is derived from the height.
     */
    private static final int PORTRAIT_SRC_W = 300;
    private static final int PORTRAIT_SRC_H = 348;
    /** Minimum outer height of the tooltip box. */
    private static final int MIN_BOX_HEIGHT = 78;
    /** Translucent dark veil laid over the inner box, portrait included. */
    private static final int VEIL = 0x44101A24;
    /** Name of the currently hovered item — drawn as the waving first line. */
    private static String hoverName = "";

    private TidalCrossbowTooltip() {
    }

    /**
     * Lowest priority with receiveCanceled makes this handler run last, even on an event that is
     * already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void render(RenderTooltipEvent.Pre event) {
        // If the crossbow is not registered, the handler returns early and the default tooltip
        // stays.
        if (TidalModule.TIDAL_DRAGONWING_CROSSBOW == null || !TidalModule.TIDAL_DRAGONWING_CROSSBOW.isPresent())
            return;
        if (!event.getItemStack().m_150930_(TidalModule.TIDAL_DRAGONWING_CROSSBOW.get()))
            return;
        List<ClientTooltipComponent> components = event.getComponents();
        if (components.isEmpty())
            return;

        Font font = event.getFont();
        GuiGraphics g = event.getGraphics();
        // Latch the hovered name; the draw passes animate this string.
        hoverName = event.getItemStack().m_41786_().getString();

        int width = 0;
        // A single component is measured 2 pixels shorter.
        int contentHeight = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.m_142069_(font));
            contentHeight += component.m_142103_();
        }
        if (width <= 0 || contentHeight <= 0)
            return;

        // Pad the text block, keep the box at least MIN_BOX_HEIGHT tall and widen it by the portrait strip.
        int innerPad = 5;
        int outerPad = 5;
        int seafoamBarW = 2;
        int textColW = width + innerPad * 2;
        // Example: content 30 tall gives 30 + 10 + 2 + 1 = 43, which is then raised to 78.
        int naturalH = contentHeight + outerPad * 2 + seafoamBarW + 1;
        int boxHeight = Math.max(naturalH, MIN_BOX_HEIGHT);
        int portraitH = boxHeight - 2;
        // Integer division truncates. A box 78 tall gives a portrait 76 tall and 76 * 300 / 348 =
        // 65 wide.
        int portraitW = portraitH * PORTRAIT_SRC_W / PORTRAIT_SRC_H;
        int boxWidth = textColW + portraitW;

        Vector2ic pos = event.getTooltipPositioner().m_262814_(event.getScreenWidth(), event.getScreenHeight(),
                event.getX(), event.getY(), boxWidth, boxHeight);
        // Clamped to a 2-pixel margin. When the box is wider than the screen, the left edge wins.
        int x = Math.max(2, Math.min(pos.x(), event.getScreenWidth() - boxWidth - 2));
        int y = Math.max(2, Math.min(pos.y(), event.getScreenHeight() - boxHeight - 2));

        // Returning before this point keeps the default tooltip. Cancelling here replaces it.
        event.setCanceled(true);

        // Paint now; draw() lifts everything to Z=400.
        draw(g, components, font, x, y, boxWidth, boxHeight);

        // Queue the same paint for the repaint after the screen has rendered (see TooltipRepaint).
        final int fx = x, fy = y, fw = boxWidth, fh = boxHeight;
        // The repaint reuses the same list and font objects.
        final List<ClientTooltipComponent> fc = components;
        final Font ff = font;
        TooltipRepaint.remember(gg -> draw(gg, fc, ff, fx, fy, fw, fh));
    }

    // Shared geometry: backdrop + portrait + header band + text. Called twice (now + repaint).
    private static void draw(GuiGraphics g, List<ClientTooltipComponent> components, Font font,
                              int x, int y, int boxWidth, int boxHeight) {
        // These values must match the ones in render, or the portrait and text will not line up
        // with the box that render sized.
        int innerPad = 5;
        int outerPad = 5;
        int seafoamBarW = 2;
        int portraitH = boxHeight - 2;
        int portraitW = portraitH * PORTRAIT_SRC_W / PORTRAIT_SRC_H;

        // The finally block undoes this call even if a paint step throws.
        g.m_280168_().m_85836_();
        try {
            // Translate to a high Z so the box draws over what was rendered before it.
            g.m_280168_().m_252880_(x, y, 400F);

            // --- 0. Mostly opaque backdrop (dark vertical gradient), one fill per row.
            for (int row = 0; row < boxHeight; row++) {
                // t runs from 0 at the top row to 1 at the bottom. The backdrop fades from
                // 0x071A24 to 0x102C3B at alpha 0xE8. Math.max covers a box 1 pixel tall.
                float t = (float) row / Math.max(1, boxHeight - 1);
                int cr = (int) (0x07 + 0x09 * t);
                int cgn = (int) (0x1A + 0x12 * t);
                int cb = (int) (0x24 + 0x17 * t);
                g.m_280509_(0, row, boxWidth, row + 1, 0xE8000000 | (cr << 16) | (cgn << 8) | cb);
            }

            // --- 1. Portrait layer occupying the right strip.
            g.m_280411_(PORTRAIT, boxWidth - portraitW - 1, 1, portraitW, portraitH,
                    0F, 0F, PORTRAIT_SRC_W, PORTRAIT_SRC_H, PORTRAIT_SRC_W, PORTRAIT_SRC_H);
            // Dark veil over the inner box so text contrast survives.
            g.m_280509_(1, 1, boxWidth - 1, boxHeight - 1, VEIL);

            // --- 2. Outer cyan border + faint inner line.
            g.m_280637_(0, 0, boxWidth, boxHeight, 0xFF3D8FB0);
            g.m_280637_(1, 1, boxWidth - 2, boxHeight - 2, 0x553D8FB0);

            // --- 3. Header band — seafoam wash along the top edge, strongest in the middle.
            for (int colPx = 0; colPx < boxWidth; colPx++) {
                // mid is 1 at the centre and 0 at the edges. Example with width 100 and column 25:
                // mid = 0.5, so alpha = 50.
                float mid = 1F - Math.abs(colPx - boxWidth * 0.5F) / (boxWidth * 0.5F);
                int bandAlpha = (int) (200 * mid * mid);
                // Near-invisible columns are skipped.
                if (bandAlpha > 2) {
                    // The band fills rows 1 and 2, just inside the border on row 0.
                    g.m_280509_(colPx, 1, colPx + 1, 1 + seafoamBarW, (bandAlpha << 24) | 0x8FD6EE);
                }
            }

            long now = Util.m_137550_();
            // Text starts at 7, which is the outer pad plus the band.
            int firstLineY = outerPad + seafoamBarW;
            // Outline pass: a dark stroke under the name at the eight neighbouring offsets.
            for (int ox = -1; ox <= 1; ox++) {
                for (int oy = -1; oy <= 1; oy++) {
                    if (ox == 0 && oy == 0) continue;
                    drawLines(font, g, components, now, innerPad + ox, firstLineY + oy, true);
                }
            }
            // Flush the outline strokes, then draw the foreground pass over them.
            g.m_280262_();
            drawLines(font, g, components, now, innerPad, firstLineY, false);
            g.m_280262_();

            // --- 4. Bottom flow — a light packet sweeping along the bottom edge.
            drawBottomFlow(g, boxWidth, boxHeight, now);

            // Image pass for components that draw more than text.
            int trackY = firstLineY;
            for (int i = 0; i < components.size(); i++) {
                ClientTooltipComponent component = components.get(i);
                component.m_183452_(font, innerPad, trackY, g);
                // The extra 2 pixels after the first line match drawLines, so images line up with
                // their text.
                trackY += component.m_142103_() + (i == 0 ? 2 : 0);
            }
            g.m_280262_();
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    private static void drawLines(Font font, GuiGraphics g, List<ClientTooltipComponent> components, long now,
                                   int x, int y, boolean outlineOnly) {
        int cursorY = y;
        for (int i = 0; i < components.size(); i++) {
            ClientTooltipComponent component = components.get(i);
            // The first line always shows hoverName, whatever the first component holds.
            if (i == 0) {
                drawWave(font, g, hoverName, x, cursorY, now, outlineOnly);
            } else if (!outlineOnly) {
                // getString flattens the text, so any styled colours are replaced by the fixed
                // inks.
                String flat = textOf(component);
                if (flat == null) {
                    component.m_142440_(font, x, cursorY, g.m_280168_().m_85850_().m_252922_(), g.m_280091_());
                } else {
                    int color = i == 1 ? FLAVOR_INK : BODY_INK;
                    int advanceX = x;
                    for (int n = 0; n < flat.length(); n++) {
                        String glyph = String.valueOf(flat.charAt(n));
                        g.m_280056_(font, glyph, advanceX, cursorY, 0xFF000000 | color, false);
                        advanceX += font.m_92895_(glyph);
                    }
                }
            }
            // The 2-pixel gap under the name is added in both passes, so the outline and the fill
            // stay aligned.
            cursorY += component.m_142103_() + (i == 0 ? 2 : 0);
        }
    }

    /** Pulls the plain string out of a {@link ClientTooltipComponent}'s private {@code text} field; null when there is none. */
    private static String textOf(ClientTooltipComponent component) {
        for (String fieldName : new String[]{"text", "f_94316_"}) {
            try {
                Field f = component.getClass().getDeclaredField(fieldName);
                f.setAccessible(true);
                Object value = f.get(component);
                if (value instanceof FormattedText formatted) return formatted.getString();
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Draws {@code text} one character at a time, each shifted vertically by a
     * sine wave. In the foreground pass each glyph is shaded between deep blue
     * and bright cyan by a second, slower sine; in the outline pass every glyph
     * is drawn in a dark stroke colour instead.
     */
    private static void drawWave(Font font, GuiGraphics g, String text, int x, int y, long now, boolean outlineOnly) {
        int advanceX = x;
        for (int i = 0; i < text.length(); i++) {
            String glyph = String.valueOf(text.charAt(i));
            // Blank glyphs are not drawn, but they still advance the cursor.
            if (!glyph.isBlank()) {
                // After rounding, the shift is a whole number from -2 to 2.
                int wave = Math.round((float) Math.sin(now / WAVE_SPEED + i * WAVE_PHASE) * WAVE_AMPLITUDE);
                int fill;
                if (outlineOnly) {
                    // Dark stroke colour for the outline pass.
                    fill = 0xFF04101A;
                } else {
                    // Shade between deep blue and bright cyan.
                    float waveSpeed = (float) ((Math.sin(now / 340.0 + i * 0.62) + 1.0) * 0.5);
                    float t = 0.30F + 0.70F * waveSpeed;
                    // Example at t = 0.30: r = 61 + 171 * 0.3, which truncates to 112.
                    int r = (int) (NAME_DEEP_R + (NAME_CREST_R - NAME_DEEP_R) * t);
                    int gn = (int) (NAME_DEEP_G + (NAME_CREST_G - NAME_DEEP_G) * t);
                    int b = (int) (NAME_DEEP_B + (NAME_CREST_B - NAME_DEEP_B) * t);
                    fill = 0xFF000000 | (r << 16) | (gn << 8) | b;
                }
                g.m_280056_(font, glyph, advanceX, y + wave, fill, false);
            }
            advanceX += font.m_92895_(glyph);
        }
    }

    private static void drawBottomFlow(GuiGraphics g, int boxWidth, int boxHeight, long now) {
        // The packet sits on the row just inside the bottom border.
        int flowTop = boxHeight - 2;
        // Bottom light packet, crossing the box every 3.2 s.
        float phase = (now % 3200L) / 3200F;
        // The centre runs from -12 to boxWidth + 12, so the 12-pixel packet enters and leaves
        // fully off the edge.
        int center = (int) (phase * (boxWidth + 24) - 12F);
        for (int colPx = 0; colPx < boxWidth; colPx++) {
            float d = Math.abs(colPx - center) / 12F;
            if (d > 1F) continue;
            // Alpha falls off quadratically from 150 at the centre. Values of 3 or less are
            // skipped.
            int a = (int) (150F * (1F - d) * (1F - d));
            if (a > 3) {
                g.m_280509_(colPx, flowTop, colPx + 1, flowTop + 1, (a << 24) | 0x8FD6EE);
            }
        }
    }

}
