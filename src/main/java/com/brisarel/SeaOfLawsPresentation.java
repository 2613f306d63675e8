/*
 * Replaces the Sea of Laws tooltip on the client with a custom-drawn box. render checks the
 * hovered stack, measures the tooltip components, asks the game's positioner for a spot and clamps
 * it to the screen, cancels the default tooltip, draws its own, then hands TooltipRepaint a
 * closure that redraws the same box. draw paints the gradient and borders, then passes the name
 * line through drawLines and drawWave: eight dark offset passes, then one coloured pass, then
 * component images. The static hoverName is set in render and read by drawLines, so it holds the
 * name from the latest render call.
 */
package com.brisarel;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2ic;

/**
 * Sea of Laws tooltip visuals only.
 *
 * <p>Replaces the tooltip of the item with an ocean-gradient box and a waving, two-tone
 * name line, drawn at the position the game's tooltip positioner chooses.
 */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class SeaOfLawsPresentation {
    /**
     * Text drawn in place of the first component's own text; render must set it before draw runs.
     */
    private static String hoverName = "";

    /**
     * Adjacent letters are 0.55 radians apart on the wave, and the amplitude of 2 keeps offsets in
     * -2..2 pixels after rounding.
     */
    private static final float WAVE_PHASE = 0.55F;
    private static final float WAVE_AMPLITUDE = 2.0F;

    /**
     * Time in milliseconds is divided by 260, so one full wave cycle takes about 2π × 260 ≈ 1634
     * ms.
     */
    private static final double WAVE_SPEED = 260.0D;

    private SeaOfLawsPresentation() {
    }

    /**
     * Runs last, even on cancelled events, so this presentation is the one drawn.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void render(RenderTooltipEvent.Pre event) {
        // The registry object is checked before get(), so an unregistered item leaves every
        // tooltip untouched.
        if (ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) {
            return;
        }
        if (!event.getItemStack().m_150930_(ModItems.SEA_OF_LAWS.get())) {
            return;
        }
        List<ClientTooltipComponent> components = event.getComponents();
        if (components.isEmpty()) {
            return;
        }

        Font font = event.getFont();
        GuiGraphics graphics = event.getGraphics();
        hoverName = event.getItemStack().m_41786_().getString();

        int width = 0;
        // A single line is trimmed by 2 pixels; e.g. one line of height 10 gives textHeight 8 and
        // boxHeight 16, while three lines of height 10 give 30 and 38.
        int textHeight = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.m_142069_(font));
            textHeight += component.m_142103_();
        }
        // Returning here leaves the event uncancelled, so the default tooltip still draws.
        if (width <= 0 || textHeight <= 0) {
            return;
        }

        int padX = 4;
        int padY = 4;
        int boxWidth = width + padX * 2;
        int boxHeight = textHeight + padY * 2;

        Vector2ic position = event.getTooltipPositioner().m_262814_(
                event.getScreenWidth(),
                event.getScreenHeight(),
                event.getX(),
                event.getY(),
                boxWidth,
                boxHeight);
        // Keeps a 2-pixel margin: with screen width 320, boxWidth 100 and positioner x 250, x
        // becomes min(250, 218) = 218; a box wider than the screen minus 4 ends up at 2.
        int x = Math.max(2, Math.min(position.x(), event.getScreenWidth() - boxWidth - 2));
        int y = Math.max(2, Math.min(position.y(), event.getScreenHeight() - boxHeight - 2));

        // Cancelling happens only after every check has passed, so earlier returns fall back to
        // the default tooltip.
        event.setCanceled(true);
        draw(graphics, components, font, x, y, boxWidth, boxHeight);
        // Remember this exact tooltip so it can be repainted later at the same spot.
        int fx = x;
        int fy = y;
        int fw = boxWidth;
        int fh = boxHeight;
        List<ClientTooltipComponent> fc = components;
        Font ff = font;
        // The closure captures this frame's box and components, but drawLines still reads
        // hoverName from the static field when it repaints.
        TooltipRepaint.remember(g -> draw(g, fc, ff, fx, fy, fw, fh));
    }

    private static void draw(
            GuiGraphics graphics,
            List<ClientTooltipComponent> components,
            Font font,
            int x,
            int y,
            int boxWidth,
            int boxHeight) {
        int padX = 4;
        int padY = 4;

        // The z offset of 400 lifts the tooltip in front of GUI content drawn at lower depth.
        graphics.m_280168_().m_85836_();
        try {
            graphics.m_280168_().m_252880_(x, y, 400.0F);

            // Each row is filled separately; t runs from 0 toward 1, e.g. with boxHeight 16, row 8
            // gives t 0.5 and RGB (17, 37, 55) at alpha 0xE0.
            for (int row = 0; row < boxHeight; row++) {
                float t = (float) row / Math.max(1, boxHeight);
                int r = (int) (10.0F + 14.0F * t);
                int g = (int) (28.0F + 18.0F * t);
                int b = (int) (42.0F + 26.0F * t);
                graphics.m_280509_(0, row, boxWidth, row + 1, 0xE0000000 | (r << 16) | (g << 8) | b);
            }
            graphics.m_280637_(0, 0, boxWidth, boxHeight, 0xFF2F7FA2);
            graphics.m_280637_(1, 1, boxWidth - 2, boxHeight - 2, 0x662F7FA2);
            // A one-pixel separator on row padY - 1, spanning the text width.
            graphics.m_280509_(padX, padY - 1, boxWidth - padX, padY, 0x552F7FA2);

            long millis = Util.m_137550_();
            // The eight neighbouring offsets, drawn dark, form a one-pixel outline around the
            // name; the centre offset is skipped and drawn afterwards in colour.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        drawLines(font, graphics, components, millis, padX + dx, padY + dy, true);
                    }
                }
            }
            // Each pass is flushed so the outline is submitted before the coloured text drawn over
            // it.
            graphics.m_280262_();
            drawLines(font, graphics, components, millis, padX, padY, false);
            graphics.m_280262_();

            int lineY = padY;
            for (int i = 0; i < components.size(); i++) {
                ClientTooltipComponent component = components.get(i);
                component.m_183452_(font, padX, lineY, graphics);
                // Uses the same advance as drawLines, including the 2-pixel gap after the first
                // line, so images line up with their text.
                lineY += component.m_142103_() + (i == 0 ? 2 : 0);
            }
            graphics.m_280262_();
        } finally {
            // Restore the pose even if a component throws while drawing.
            graphics.m_280168_().m_85849_();
        }
    }

    private static void drawLines(
            Font font,
            GuiGraphics graphics,
            List<ClientTooltipComponent> components,
            long millis,
            int left,
            int top,
            boolean outline) {
        int lineY = top;
        for (int i = 0; i < components.size(); i++) {
            ClientTooltipComponent component = components.get(i);
            // The first line always shows hoverName whatever the component holds; other lines draw
            // only in the coloured pass, never as outline.
            if (i == 0) {
                drawWave(font, graphics, hoverName, left, lineY, millis, outline);
            } else if (!outline) {
                component.m_142440_(
                        font,
                        left,
                        lineY,
                        graphics.m_280168_().m_85850_().m_252922_(),
                        graphics.m_280091_());
            }
            lineY += component.m_142103_() + (i == 0 ? 2 : 0);
        }
    }

    /**
     * Draws the name line letter by letter on a sine wave. The text is split at the middle
     * dot: the part before it pulses in sea blues, the part after it in gold toward pale.
     */
    private static void drawWave(
            Font font,
            GuiGraphics graphics,
            String text,
            int x,
            int y,
            long millis,
            boolean outline) {
        // Without a middle dot, dot is -1 and every letter takes the blue branch.
        int dot = text.indexOf('\u00B7');
        int cursor = x;
        for (int i = 0; i < text.length(); i++) {
            String one = String.valueOf(text.charAt(i));
            // Blank characters are not drawn but still advance the cursor below.
            if (!one.isBlank()) {
                // E.g. at millis 0 and i = 2, sin(1.1) ≈ 0.891, times 2 ≈ 1.78, which rounds to a
                // 2-pixel downward shift.
                int wave = Math.round((float) Math.sin(millis / WAVE_SPEED + i * WAVE_PHASE) * WAVE_AMPLITUDE);
                int color;
                if (outline) {
                    color = 0xFF04121C;
                } else if (dot >= 0 && i == dot) {
                    color = 0xFF3A4A55;
                } else if (dot >= 0 && i > dot) {
                    // k stays between 0.4 and 1.0, so the colour moves from about 0xDDBE70 at k
                    // 0.4 toward 0xFFF9DA at k 1.
                    float k = 0.4F + 0.6F * (float) ((Math.sin(millis / 300.0 + i * 0.7) + 1.0) * 0.5);
                    int r = (int) (0xC7 + (0xFF - 0xC7) * k);
                    int g = (int) (0x9B + (0xF9 - 0x9B) * k);
                    int b = (int) (0x2C + (0xDA - 0x2C) * k);
                    color = 0xFF000000 | (r << 16) | (g << 8) | b;
                } else {
                    // k stays between 0.38 and 1.0, blending from 0x1E6E9A toward 0x9FE8FF.
                    float k = 0.38F + 0.62F * (float) ((Math.sin(millis / 320.0 + i * 0.7) + 1.0) * 0.5);
                    int r = (int) (0x1E + (0x9F - 0x1E) * k);
                    int g = (int) (0x6E + (0xE8 - 0x6E) * k);
                    int b = (int) (0x9A + (0xFF - 0x9A) * k);
                    color = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
                graphics.m_280056_(font, one, cursor, y + wave, color, false);
            }
            cursor += font.m_92895_(one);
        }
    }
}
