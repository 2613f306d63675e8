/*
 * Draws a custom tooltip panel in place of the standard one for the TERIPOKA stack. render
 * measures the components, scales and clamps the panel to the screen, cancels the event and calls
 * draw. It then gives TooltipRepaint a lambda that repeats the same draw. draw paints the
 * background, portrait, gradient and frame, then makes three passes over the components: dark
 * outlines, normal text, then m_183452_. In the two text passes the first line is replaced by the
 * animated title from drawWave, and both measuring and drawing add 2 units after the first
 * component.
 */
package cn.ixvemex.generated.forge1201forge10341;

import com.brisarel.TooltipRepaint;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2ic;

/** 为 TERIPOKA 物品自绘提示框:立绘背景、描边与波动标题。 */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class TeripokaTooltip {
    private static final ResourceLocation PORTRAIT = new ResourceLocation("eternity", "textures/gui/tooltip_portrait.png");
    private TeripokaTooltip() {}

    /**
     * LOWEST priority with receiveCanceled means this runs after the other listeners, even if one
     * of them has already canceled the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void render(RenderTooltipEvent.Pre event) {
        // Leaves the event untouched unless m_150930_ with TERIPOKA is true for the stack and at
        // least one component exists.
        if (!event.getItemStack().m_150930_(GeneratedMod.TERIPOKA.get()) || event.getComponents().isEmpty()) return;
        List<ClientTooltipComponent> components = event.getComponents();
        Font font = event.getFont();
        // Width starts at a 220-unit minimum and grows to the widest component. textHeight starts
        // at 2 only when there are two or more components, which matches the gap draw leaves after
        // the first one.
        int width = 220, textHeight = components.size() > 1 ? 2 : 0;
        for (ClientTooltipComponent c : components) { width = Math.max(width, c.m_142069_(font)); textHeight += c.m_142103_(); }
        int height = Math.max(textHeight, 146);
        // Scale can only shrink the panel: it is the smaller of 1 and the two ratios of screen
        // size minus 12 to panel size plus its 12-unit frame. Example: width 220 and height 146 on
        // a 480 by 270 screen give 468/232 and 258/158, both above 1, so scale is 1. A 240-wide
        // screen gives 228/232, about 0.98.
        float scale = Math.min(1F, Math.min((event.getScreenWidth() - 12F) / (width + 12), (event.getScreenHeight() - 12F) / (height + 12)));
        // A screen 12 units across or smaller makes scale zero or negative, and returning before
        // the cancel lets the default tooltip draw.
        if (scale <= 0F) return;
        int physicalWidth = (int) Math.ceil((width + 12) * scale), physicalHeight = (int) Math.ceil((height + 12) * scale);
        Vector2ic position = event.getTooltipPositioner().m_262814_(event.getScreenWidth(), event.getScreenHeight(), event.getX(), event.getY(), physicalWidth, physicalHeight);
        int x = Math.max(3, Math.min(position.x(), event.getScreenWidth() - physicalWidth - 3));
        int y = Math.max(3, Math.min(position.y(), event.getScreenHeight() - physicalHeight - 3));
        event.setCanceled(true);
        ItemStack stack = event.getItemStack();
        draw(event.getGraphics(), stack, components, font, x, y, width, height, scale);
        // 记下本次绘制参数,供之后重绘。
        int finalWidth = width;
        TooltipRepaint.remember(graphics -> draw(graphics, stack, components, font, x, y, finalWidth, height, scale));
    }

    private static void draw(GuiGraphics g, ItemStack stack, List<ClientTooltipComponent> components, Font font, int x, int y, int width, int height, float scale) {
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(x, y, 400.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            g.m_280509_(0, 0, width + 12, height + 12, 0xFA100A16);
            // Fits the portrait to a 560 by 371 aspect within both inner sizes. Example: width 220
            // and height 146 give min(156, 230*371/560 = 152) = 152, then 152*560/371 = 229,
            // placed from x 2 to 231.
            int imageHeight = Math.min(height + 10, (width + 10) * 371 / 560), imageWidth = imageHeight * 560 / 371;
            g.m_280411_(PORTRAIT, width + 11 - imageWidth, 1, imageWidth, imageHeight, 0, 0, 560, 371, 560, 371);
            // 先铺一层半透明底板,再叠一层由左向右渐淡的暗色渐变。
            g.m_280509_(1, 1, width + 11, height + 11, 0x88100A16);
            // Draws one column per unit of inner width, with alpha falling linearly from 100 at
            // the left edge. Example: width 220 gives 230 columns and alpha 50 at column 115.
            for (int i = 0; i < width + 10; i++) {
                int alpha = (int) (100D * (1D - i / (double) (width + 10)));
                g.m_280509_(i + 1, 1, i + 2, height + 11, (alpha << 24) | 0x100A16);
            }
            g.m_280637_(0, 0, width + 12, height + 12, 0xFFD55279);
            g.m_280637_(2, 2, width + 8, height + 8, 0x887E294C);
            g.m_280509_(5, 17, width + 7, 18, 0x886D2848);

            g.m_280168_().m_252880_(0.0F, 0.0F, 1.0F);
            int left = 8;
            // The time is read once per draw, so the shadow passes and the text pass place the
            // title's characters identically.
            long now = Util.m_137550_();
            String title = stack.m_41786_().getString();
            // 先在八个方向绘出文字阴影,再绘正文。
            RenderSystem.setShaderColor(0.06F, 0.03F, 0.08F, 1F);
            for (int dx = -1; dx <= 1; dx++) for (int dy = -1; dy <= 1; dy++) {
                if (dx == 0 && dy == 0) continue;
                int oy = 6;
                for (int i = 0; i < components.size(); i++) {
                    ClientTooltipComponent c = components.get(i);
                    // drawWave draws in white, which the dark shader color set above tints, and
                    // this is what makes the title's outline.
                    if (i == 0 && title != null) drawWave(font, g, title, left + dx, oy + dy, now);
                    else c.m_142440_(font, left + dx, oy + dy, g.m_280168_().m_85850_().m_252922_(), g.m_280091_());
                    oy += c.m_142103_() + (i == 0 ? 2 : 0);
                }
            }
            g.m_280262_();
            // Shader color is global render state, so it goes back to white before the main text
            // and before anything drawn after this tooltip.
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            int y2 = 6;
            for (int i = 0; i < components.size(); i++) {
                ClientTooltipComponent c = components.get(i);
                if (i == 0 && title != null) drawWave(font, g, title, left, y2, now);
                else c.m_142440_(font, left, y2, g.m_280168_().m_85850_().m_252922_(), g.m_280091_());
                y2 += c.m_142103_() + (i == 0 ? 2 : 0);
            }
            g.m_280262_();
            // This last pass restarts at 6 and, unlike the text passes, calls m_183452_ for the
            // first component as well.
            y2 = 6;
            for (int i = 0; i < components.size(); i++) {
                ClientTooltipComponent c = components.get(i);
                c.m_183452_(font, left, y2, g);
                y2 += c.m_142103_() + (i == 0 ? 2 : 0);
            }
            g.m_280262_();
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Draws one char at a time, each shifted by round(sin(now / 260 + i * 0.55) * 2), so offsets
     * stay within -2 to 2. Blank chars are skipped but still advance the cursor, and one full wave
     * takes about 2π × 260 ≈ 1634 ms.
     */
    private static void drawWave(Font font, GuiGraphics g, String text, int x, int y, long now) {
        int cursor = x;
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            if (!ch.isBlank()) g.m_280056_(font, ch, cursor, y + Math.round((float) Math.sin(now / 260D + i * 0.55D) * 2F), 0xFFFFFFFF, false);
            cursor += font.m_92895_(ch);
        }
    }
}
