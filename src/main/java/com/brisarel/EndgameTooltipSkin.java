/*
 * Replaces the vanilla tooltip of a fixed set of this mod's items with a hand-painted box. The box
 * has a gradient background tinted by a per-item accent colour, a double border, a wavy animated
 * title, body text drawn one character at a time, and a light that sweeps along the bottom edge.
 * render measures and places the box, cancels the vanilla tooltip, paints the box at once through
 * draw, and hands TooltipRepaint a closure with the same geometry for later repaints. Static
 * fields shared by render and the drawing helpers hold the hovered name and the fade-in progress,
 * so every draw reads the state left by the latest render.
 */
package com.brisarel;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2ic;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class EndgameTooltipSkin {

    /** 终局物品 id -> 强调色（RGB，不带 alpha）。 */
    private static final Map<String, Integer> ACCENTS = Map.of(
            "first_light", 0xF0DC9E,
            "uniformity", 0xAEBACC,
            "riftstring", 0xB06CDC,
            "six_winged_echo", 0xE8C15A,
            "star_eclipse_crown", 0x9C7BD8,
            "eternal_finale", 0x5FB3CF,
            "guixu", 0x4A7FA8);

    /** 标题波动：每字相位差、振幅（像素）、速度（毫秒）。 */
    private static final float WAVE_PHASE = 0.62f;
    private static final float WAVE_AMPLITUDE = 2.0f;
    /**
     * Time is divided by this value, so the sine advances one radian every 300 ms and a full wave
     * takes about 1885 ms.
     */
    private static final double WAVE_SPEED = 300.0;

    /** 正文颜色 / 描边颜色。 */
    private static final int BODY_INK = 0x7E9CAB;
    private static final int OUTLINE_INK = 0xFF040B10;

    /** 提示框最小高度。 */
    private static final int MIN_BOX_HEIGHT = 46;

    /** 底线流光周期（毫秒）。 */
    private static final long FLOW_PERIOD = 3400L;

    @SuppressWarnings("FieldCanBeLocal")
    private static String hoverName = "";
    private static String lastHover = "";
    /**
     * Together with lastHover, this detects a change of hovered item by display name only, so two
     * items with the same name do not restart the fade.
     */
    private static long appearSince = 0L;

    /** 悬停到新物品后文字淡入的时长（毫秒）。 */
    private static final float APPEAR_MS = 900f;

    /**
     * Fade factor from 0 to 1 used as the text alpha. It is static, so a repaint closure from an
     * earlier render uses whatever the latest render stored.
     */
    private static float appear = 1f;

    private EndgameTooltipSkin() {
    }

    /**
     * Lowest priority with receiveCanceled means this runs after the other listeners, even when
     * one of them has already cancelled the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void render(RenderTooltipEvent.Pre event) {
        // Only ids in the eternity namespace whose path is a key of ACCENTS get restyled; every
        // other tooltip returns untouched to vanilla.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(event.getItemStack().m_41720_());
        if (!"eternity".equals(id.m_135827_())) {
            return;
        }
        Integer accentBox = ACCENTS.get(id.m_135815_());
        if (accentBox == null) {
            return;
        }
        int accent = accentBox;
        List<ClientTooltipComponent> components = event.getComponents();
        if (components.isEmpty()) {
            return;
        }
        Font font = event.getFont();
        GuiGraphics graphics = event.getGraphics();

        /* ---- 悬停物品变化时重新开始淡入 ---- */
        hoverName = event.getItemStack().m_41786_().getString();
        if (!hoverName.equals(lastHover)) {
            lastHover = hoverName;
            appearSince = Util.m_137550_();
        }
        // Example: 450 ms after the name changes, 450 / 900 = 0.5, so the text is drawn at alpha
        // 127; after 900 ms min holds it at 1.
        appear = Math.min(1f, (Util.m_137550_() - appearSince) / APPEAR_MS);

        int width = 0;
        // A lone line starts two pixels short. The measured height does not include the 2-pixel
        // gap that drawLines adds after the title.
        int height = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.m_142069_(font));
            height += component.m_142103_();
        }
        // If there is nothing to measure, the vanilla tooltip is kept because the event has not
        // been cancelled yet.
        if (width <= 0 || height <= 0) {
            return;
        }
        int padX = 5;
        int padY = 4;
        int boxW = width + padX * 2;
        // Example: two 10-pixel lines, 100 wide, give boxW 110 and a height of 20 + 8 + 3 = 31,
        // which is raised to the minimum of 46.
        int boxH = Math.max(height + padY * 2 + 3, MIN_BOX_HEIGHT);

        Vector2ic vanillaPos = event.getTooltipPositioner().m_262814_(event.getScreenWidth(), event.getScreenHeight(),
                event.getX(), event.getY(), boxW, boxH);
        // The positioner's result is clamped again to keep a 2-pixel margin. When the box is wider
        // or taller than the screen, Math.max wins and the coordinate becomes 2.
        int x = Math.max(2, Math.min(vanillaPos.x(), event.getScreenWidth() - boxW - 2));
        int y = Math.max(2, Math.min(vanillaPos.y(), event.getScreenHeight() - boxH - 2));

        // The cancel comes after every early return, so items that are skipped keep their normal
        // tooltip.
        event.setCanceled(true);

        /* ====== 立即绘制 ====== */
        draw(graphics, accent, components, font, x, y, boxW, boxH);

        /* ====== 交给 TooltipRepaint 记住，供之后重绘 ====== */
        final int fa = accent;
        final int fx = x, fy = y, fw = boxW, fh = boxH;
        final List<ClientTooltipComponent> fc = components;
        final Font ff = font;
        // The closure holds the event's own component list and font together with the final
        // geometry, so a repaint draws the same box at the same place.
        TooltipRepaint.remember(g -> draw(g, fa, fc, ff, fx, fy, fw, fh));
    }

    /** 绘制整个提示框；事件内首次绘制和重绘共用。 */
    private static void draw(GuiGraphics graphics, int accent, List<ClientTooltipComponent> components,
                             Font font, int x, int y, int boxW, int boxH) {
        // Pushes the pose stack; the finally block pops it, so the stack stays balanced even if
        // drawing throws.
        graphics.m_280168_().m_85836_();
        try {
            // Moves the origin to the box corner, so every coordinate below is relative to the
            // box, and lifts it to depth 400 to layer over what was drawn at lower depth.
            graphics.m_280168_().m_252880_(x, y, 400.0f);

            long millis = Util.m_137550_();
            int padX = 5;
            int textTop = 6;

            // 背景：自上而下逐行渐变，带一点强调色。

            for (int py = 0; py < boxH; py++) {
                float t = (float) py / Math.max(1, boxH - 1);
                float bk = 0.05f + 0.09f * t;
                int r = (int) (6 + (((accent >> 16) & 0xFF) * bk));
                int g = (int) (12 + (((accent >> 8) & 0xFF) * bk));
                // Example with accent 0xF0DC9E: the top row (bk 0.05) gives r = 6 + 240 × 0.05 =
                // 18, g = 23, b = 25, and the bottom row (bk 0.14) gives r = 39. Alpha is 0xE6.
                int b = (int) (18 + ((accent & 0xFF) * bk));
                graphics.m_280509_(0, py, boxW, py + 1, 0xE6000000 | (r << 16) | (g << 8) | b);
            }

            // 内外两层边框，以及顶部中间亮、两侧淡的高光。

            graphics.m_280637_(0, 0, boxW, boxH, 0xFF000000 | accent);
            graphics.m_280637_(1, 1, boxW - 2, boxH - 2, 0x55000000 | accent);

            for (int px = 0; px < boxW; px++) {
                // mid is 1 at the centre and 0 at the edges, and alpha is 190 × mid². Example: a
                // quarter of the way across, mid is 0.5 and alpha is 47.
                float mid = 1f - Math.abs(px - boxW * 0.5f) / (boxW * 0.5f);
                int a = (int) (190f * mid * mid);
                if (a > 2) {
                    graphics.m_280509_(px, 1, px + 1, 3, (a << 24) | accent);
                }
            }

            // 描边：在周围 8 个偏移位置各画一遍，再在原位画正文。

            for (int ox = -1; ox <= 1; ox++) {
                for (int oy = -1; oy <= 1; oy++) {
                    if (ox == 0 && oy == 0) continue;
                    // With outline true, drawLines draws only the title, so the eight offset
                    // passes outline the title alone and body lines have no outline.
                    drawLines(font, graphics, components, millis, padX + ox, textTop + oy, accent, true, appear);
                }
            }
            graphics.m_280262_();
            drawLines(font, graphics, components, millis, padX, textTop, accent, false, appear);
            graphics.m_280262_();

            // ====================================================
            // 底线流光
            // ====================================================
            drawBottomFlow(graphics, boxW, boxH, millis, accent);

            // 各组件自身的图像部分
            int lineY = textTop;
            for (int i = 0; i < components.size(); i++) {
                ClientTooltipComponent comp = components.get(i);
                comp.m_183452_(font, padX, lineY, graphics);
                // Advances exactly as drawLines does, with the extra 2 pixels after the first
                // line, so each component's image lines up with its text.
                lineY += comp.m_142103_() + (i == 0 ? 2 : 0);
            }
            graphics.m_280262_();
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    /* ================================================== 文字 ============================================== */

    private static void drawLines(Font font, GuiGraphics graphics, List<ClientTooltipComponent> components,
                                  long millis, int atX, int atY, int accent, boolean outline, float appear) {
        int lineY = atY;
        for (int i = 0; i < components.size(); i++) {
            ClientTooltipComponent comp = components.get(i);
            if (i == 0) {
                // The title always comes from hoverName, even on the outline passes, which draw it
                // dark.
                drawWave(font, graphics, hoverName, atX, lineY, millis, accent, outline, appear);
            } else if (!outline) {
                String text = textOf(comp);
                if (text == null) {
                    // 取不到文字的行交给组件自己绘制
                    comp.m_142440_(font, atX, lineY, graphics.m_280168_().m_85850_().m_252922_(), graphics.m_280091_());
                } else {
                    // 正文逐字绘制：第二行用强调色，其余用正文色。
                    int ink = i == 1 ? scale(accent, 0.88f) : BODY_INK;
                    int ty = lineY;
                    int tx = atX;
                    for (int c = 0; c < text.length(); c++) {
                        String ch = String.valueOf(text.charAt(c));
                        // The alpha comes from the shared fade factor, so the body text fades in
                        // together with the title.
                        int ta = (int) (255f * appear);
                        // Each character is drawn on its own without a shadow, and x advances by
                        // that character's width, so the spacing matches the font.
                        graphics.m_280056_(font, ch, tx, ty, (ta << 24) | ink, false);
                        tx += font.m_92895_(ch);
                    }
                }
            }
            lineY += comp.m_142103_() + (i == 0 ? 2 : 0);
        }
    }

    /** 标题：逐字上下波动，颜色随波在暗色和亮色之间变化。 */
    private static void drawWave(Font font, GuiGraphics graphics, String title, int atX, int atY,
                                 long millis, int accent, boolean outline, float appear) {
        int shade = scale(accent, 0.55f);
        int bright = mix(accent, 0xFFFFFF, 0.72f);
        int tx = atX;
        for (int i = 0; i < title.length(); i++) {
            String ch = String.valueOf(title.charAt(i));
            if (ch.isBlank()) {
                // Blank characters only advance x, so spaces keep their width without being drawn.
                tx += font.m_92895_(ch);
                continue;
            }
            // Example: sin ranges from -1 to 1 and is scaled by 2, so each glyph moves between -2
            // and +2 pixels. Neighbouring glyphs are 0.62 radians apart, which makes the wave
            // travel along the title.
            int dy = Math.round((float) Math.sin(millis / WAVE_SPEED + i * WAVE_PHASE) * WAVE_AMPLITUDE);
            int col;
            if (outline) {
                // Outline glyphs take the same vertical offset as the fill but a fixed dark
                // colour, with alpha from the fade.
                col = (0x040B10) | ((int) (255f * appear) << 24);
            } else {
                // 波峰亮、波谷暗，与位移同相位。
                float k = 0.42f + 0.58f * (float) ((Math.sin(millis / WAVE_SPEED + i * WAVE_PHASE) + 1.0) * 0.5);
                // k runs from 0.42 at the trough to 1.0 at the crest, so the colour moves from
                // mostly shade to fully bright.
                col = ((int) (255f * appear) << 24) | mix(shade, bright, k);
            }
            graphics.m_280056_(font, ch, tx, atY + dy, col, false);
            tx += font.m_92895_(ch);
        }
    }

    /** 底线流光：一段宽约 24 像素的亮光周期性地从左扫到右。 */
    private static void drawBottomFlow(GuiGraphics graphics, int boxW, int boxH, long millis, int accent) {
        int y = boxH - 2;
        float p = (millis % FLOW_PERIOD) / (float) FLOW_PERIOD;
        // The centre runs from -12 to boxW + 12, so the light enters and leaves completely.
        // Example: at 1700 ms into the 3400 ms period, p is 0.5, and with boxW 110 the centre is
        // 0.5 × 134 - 12 = 55.
        int center = (int) (p * (boxW + 24) - 12);
        for (int x = 0; x < boxW; x++) {
            float d = Math.abs(x - center) / 12f;
            if (d > 1f) {
                continue;
            }
            // Brightness falls off with the square of the distance. Example: 6 pixels from the
            // centre gives d 0.5 and alpha 37, and values of 3 or below are not drawn.
            int a = (int) (150f * (1f - d) * (1f - d));
            if (a > 3) {
                graphics.m_280509_(x, y, x + 1, y + 1, (a << 24) | accent);
            }
        }
    }

    /** 通过反射读取文字组件的文本；不是文字组件时返回 null。 */
    @SuppressWarnings("ConstantConditions")
    private static String textOf(ClientTooltipComponent component) {
        // Tries the two field names in order and returns the first that holds FormattedText.
        // getDeclaredField looks only at the component's own class, so fields inherited from a
        // superclass are not found.
        for (String field : new String[]{"text", "f_94316_"}) {
            try {
                Field f = component.getClass().getDeclaredField(field);
                f.setAccessible(true);
                Object value = f.get(component);
                if (value instanceof FormattedText formatted) {
                    return formatted.getString();
                }
            } catch (Throwable ignored) {
                // 换下一个字段名
            }
        }
        return null;
    }

    /* ================================================== 颜色 ============================================== */

    private static int scale(int rgb, float k) {
        // Channels are truncated toward zero, and clamp only matters when k is above 1.
        int r = (int) (((rgb >> 16) & 0xFF) * k);
        int g = (int) (((rgb >> 8) & 0xFF) * k);
        int b = (int) ((rgb & 0xFF) * k);
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /**
     * Linear blend per channel. Example: mix(0x000000, 0xFFFFFF, 0.5) gives 127 in each channel
     * because 127.5 is truncated.
     */
    private static int mix(int a, int b, float k) {
        if (k <= 0f) {
            return a;
        }
        if (k >= 1f) {
            return b;
        }
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * k);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * k);
        int c = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * k);
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(c);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
