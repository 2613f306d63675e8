/*
 * Replaces the tooltip of the two tapered spear items with a custom box whose text glyphs are
 * coloured by an animated gradient. render measures the components, places and clamps the box,
 * cancels the event, paints once through draw, and hands the same draw call to TooltipRepaint so
 * it runs again after the screen has rendered. draw lays down the backdrop, the item's hover name
 * and then each remaining component. drawGradientText colours each code point through gradient and
 * mix, and the creative spear uses BLADE_TRUE instead of BLADE.
 */
package com.brisarel;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2ic;

/** Independent tapered-spear tooltip: its own gradient box and text, without adding extra lines. */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class TaperedSpearTooltip {
    private static final int[] BLADE = {0xFFC8A15A, 0xFFE0C090, 0xFFF2E8DC, 0xFFB08A4A, 0xFFC8A15A};
    private static final int[] BLADE_TRUE = {0xFFB8D8F0, 0xFFE8F4FF, 0xFFFFFFFF, 0xFF7FB8E0, 0xFFB8D8F0};
    /**
     * Four x,y offset pairs, read two entries at a time; each glyph is stamped in a dark colour at
     * every offset before its coloured copy.
     */
    private static final int[] OUTLINE = {-1, 0, 1, 0, 0, -1, 0, 1};

    private TaperedSpearTooltip() {
    }

    /**
     * LOWEST priority together with receiveCanceled lets this handler run even after another
     * handler has cancelled the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void render(RenderTooltipEvent.Pre event) {
        ItemStack stack = event.getItemStack();
        if (!isSpear(stack))
            return;
        List<ClientTooltipComponent> components = event.getComponents();
        if (components.isEmpty())
            return;
        Font font = event.getFont();
        GuiGraphics graphics = event.getGraphics();
        // With a single component the height starts at -2, so one component of height 10 measures
        // 8.
        int width = 0, contentHeight = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.m_142069_(font));
            contentHeight += component.m_142103_();
        }
        // Returning here leaves the event uncancelled, so the default tooltip still draws.
        if (width <= 0 || contentHeight <= 0)
            return;
        int pad = 4, boxWidth = width + pad * 2, boxHeight = contentHeight + pad * 2;
        Vector2ic position = event.getTooltipPositioner().m_262814_(event.getScreenWidth(), event.getScreenHeight(),
                event.getX(), event.getY(), boxWidth, boxHeight);
        // Keeps the box 2 px inside the screen: with screen width 320, boxWidth 100 and a
        // positioner x of 250, x becomes min(250, 218) = 218. If the box is wider than the screen,
        // max gives 2.
        int x = Math.max(2, Math.min(position.x(), event.getScreenWidth() - boxWidth - 2));
        int y = Math.max(2, Math.min(position.y(), event.getScreenHeight() - boxHeight - 2));
        boolean creative = isCreative(stack);
        int[] palette = creative ? BLADE_TRUE : BLADE;
        // Cancelled before painting, so only this custom box is shown.
        event.setCanceled(true);
        draw(graphics, font, stack, components, palette, x, y, boxWidth, boxHeight);
        // Queue the same paint once more for after the screen has finished rendering.
        TooltipRepaint.remember(g -> draw(g, font, stack, components, palette, x, y, boxWidth, boxHeight));
    }

    private static void draw(GuiGraphics g, Font font, ItemStack stack, List<ClientTooltipComponent> components,
                             int[] palette, int x, int y, int boxWidth, int boxHeight) {
        g.m_280509_(x - 1, y - 1, x + boxWidth + 1, y + boxHeight + 1, 0xEE06080B);
        g.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xF0101319);
        g.m_280637_(x, y, boxWidth, boxHeight, 0x60C8A15A);
        // Wall-clock seconds drive the gradient drift, so the queued repaint reads a fresh time.
        double seconds = System.nanoTime() / 1_000_000_000D;
        String name = stack.m_41786_().getString();
        drawGradientText(g, font, name, x + 4, y + 4, boxWidth - 8, seconds, palette);
        // 9 is the font's line height.
        int textY = y + 4 + 9 + 1;
        boolean first = true;
        for (ClientTooltipComponent component : components) {
            // The first component is skipped because the name is drawn above from the stack's
            // hover name, and textY already starts below it.
            if (first) {
                first = false;
                continue;
            }
            String body = textOf(component);
            // Text components get the gradient; others fall back to their own text call, and every
            // component still gets its image pass.
            if (body != null && !body.isEmpty())
                drawGradientText(g, font, body, x + 4, textY, boxWidth - 8, seconds, palette);
            else
                component.m_142440_(font, x + 4, textY, g.m_280168_().m_85850_().m_252922_(), g.m_280091_());
            component.m_183452_(font, x + 4, textY, g);
            textY += component.m_142103_();
        }
        g.m_280262_();
    }

    private static void drawGradientText(GuiGraphics g, Font font, String text, int x, int y, int maxWidth,
                                         double seconds, int[] palette) {
        if (text.isEmpty())
            return;
        int width = font.m_92895_(text);
        // Shrinks text that is too wide and never enlarges it: width 200 with maxWidth 100 gives
        // scale 0.5.
        float scale = Math.min(1F, (float) maxWidth / Math.max(1, width));
        // The pushed pose holds the translate and scale for this text only and is popped after the
        // loop.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1F);
        float cursor = 0F;
        for (int offset = 0; offset < text.length(); ) {
            int cp = text.codePointAt(offset);
            String glyph = new String(Character.toChars(cp));
            int advance = font.m_92895_(glyph);
            // Position adds 0 to 0.6 of a cycle across the text, and time adds 0.05 per second, so
            // the colours make one full cycle every 20 seconds.
            double t = ((double) cursor / Math.max(1, width) * 0.6D) + seconds * 0.05D;
            int color = 0xFF000000 | gradient(t, palette);
            for (int i = 0; i < OUTLINE.length; i += 2)
                g.drawString(font, glyph, cursor + OUTLINE[i], OUTLINE[i + 1], 0xFF05070A, false);
            g.drawString(font, glyph, cursor, 0, color, true);
            cursor += advance;
            offset += Character.charCount(cp);
        }
        g.m_280168_().m_85849_();
    }

    private static int gradient(double t, int[] palette) {
        // t wraps into [0,1) and is spread over the palette's gaps: t = 1.3 gives 0.3, then p =
        // 1.2, which blends entries 1 and 2 at f = 0.2.
        double wrapped = t - Math.floor(t);
        double p = wrapped * (palette.length - 1);
        int i = (int) p;
        double f = p - i;
        return mix(palette[i], palette[Math.min(i + 1, palette.length - 1)], f);
    }

    private static int mix(int a, int b, double t) {
        // Linear blend per colour channel with alpha dropped; the caller adds full alpha. Channels
        // 200 and 100 at t = 0.25 give 175.
        int r = (int) (((a >> 16) & 255) * (1 - t) + ((b >> 16) & 255) * t);
        int g = (int) (((a >> 8) & 255) * (1 - t) + ((b >> 8) & 255) * t);
        int bl = (int) ((a & 255) * (1 - t) + (b & 255) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static boolean isCreative(ItemStack stack) {
        // Any throwable from the lookup yields false, so the plain palette is used.
        try {
            return ModItems.TAPERED_SPEAR_CREATIVE != null && ModItems.TAPERED_SPEAR_CREATIVE.isPresent() && stack.m_150930_(ModItems.TAPERED_SPEAR_CREATIVE.get());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isSpear(ItemStack stack) {
        // Either spear item counts; any throwable means no match and the default tooltip.
        try {
            return (ModItems.TAPERED_SPEAR != null && ModItems.TAPERED_SPEAR.isPresent() && stack.m_150930_(ModItems.TAPERED_SPEAR.get()))
                    || (ModItems.TAPERED_SPEAR_CREATIVE != null && ModItems.TAPERED_SPEAR_CREATIVE.isPresent() && stack.m_150930_(ModItems.TAPERED_SPEAR_CREATIVE.get()));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static String textOf(ClientTooltipComponent component) {
        // getDeclaredField searches only the component's own class, not its superclasses. The
        // first field holding FormattedText wins, and null is returned when neither name matches.
        for (String fieldName : new String[]{"text", "f_94316_"}) {
            try {
                Field field = component.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(component);
                if (value instanceof FormattedText formatted)
                    return formatted.getString();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
