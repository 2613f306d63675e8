/*
 * Replaces the boss bar whose name is the translation key boss.eternity.bar with a custom-drawn
 * bar. A RED bar colour switches to a second colour scheme. Each boss event keeps a Trail, stored
 * in a static map across frames, that lags behind the live progress and drains toward it over
 * time. The draw order is background, lagging fill, live fill with a moving shine and notches,
 * then the frame texture, the midpoint marker and the percentage text.
 */
package cn.ixvemex.generated.bossawakeningbd19.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class NebulaBossOverlay {
    private static final ResourceLocation FRAME =
            new ResourceLocation("eternity", "textures/gui/nebula_bar_frame.png");
    /**
     * Keyed by boss event id, and pruned on each draw of entries idle for over 10 seconds.
     */
    private static final Map<UUID, Trail> TRAILS = new HashMap<>();

    private NebulaBossOverlay() {
    }

    @SubscribeEvent
    public static void draw(CustomizeGuiOverlayEvent.BossEventProgress event) {
        LerpingBossEvent bar = event.getBossEvent();
        if (!(bar.m_18861_().m_214077_() instanceof TranslatableContents id)
                || !"boss.eternity.bar".equals(id.m_237508_())) {
            return;
        }
        // Cancelling suppresses the vanilla bar, and the increment moves the next bar down 48
        // pixels.
        event.setCanceled(true);
        event.setIncrement(48);
        GuiGraphics graphics = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        // At most 248 wide with a 6-pixel margin on each side; on a 200-wide screen the width is
        // 188 and the scale is about 0.76.
        int width = Math.min(248, graphics.m_280182_() - 12);
        int x = (graphics.m_280182_() - width) / 2;
        int y = event.getY() - 2;
        float scale = width / 248.0F;
        boolean second = bar.m_18862_() == BossEvent.BossBarColor.RED;
        float progress = Mth.m_14036_(bar.m_142717_(), 0.0F, 1.0F);
        long now = System.nanoTime();
        TRAILS.entrySet().removeIf(entry -> now - entry.getValue().time > 10_000_000_000L);
        // A new trail starts at the current progress, so nothing lags on first sight.
        Trail trail = TRAILS.computeIfAbsent(bar.m_18860_(), key -> new Trail(progress, now));
        // Elapsed time is capped at 0.1 s, so a stall moves the trail at most 0.018; otherwise it
        // drains 0.18 per second and never falls below progress, and it jumps up at once when
        // progress rises.
        double elapsed = Math.min(0.10, (now - trail.time) / 1_000_000_000.0);
        trail.progress = Math.max(progress, trail.progress - (float) (elapsed * 0.18));
        trail.time = now;
        // The fill runs from 34 to 214 in the 248-wide layout, 180 pixels at full scale.
        int left = x + Math.round(34.0F * scale);
        int right = x + Math.round(214.0F * scale);
        int length = right - left;
        graphics.m_280653_(font, bar.m_18861_(), graphics.m_280182_() / 2, y - 8,
                second ? 0xFF8B95 : 0xD6B2FA);
        graphics.m_280509_(left, y + 13, right, y + 21, 0xFF100C18);
        graphics.m_280024_(left, y + 14, left + Math.round(length * trail.progress), y + 20,
                second ? 0xFFAA526A : 0xFF80639E, second ? 0xFF472132 : 0xFF352642);
        int end = left + Math.round(length * progress);
        if (end > left) {
            graphics.m_280024_(left, y + 14, end, y + 17,
                    second ? 0xFF73152D : 0xFF4C1C78,
                    second ? 0xFFE84464 : 0xFFBD68EF);
            graphics.m_280024_(left, y + 17, end, y + 20,
                    second ? 0xFFB82949 : 0xFF8C3BCC,
                    second ? 0xFF3E1023 : 0xFF29123F);
            // The phase moves 1 pixel every 70 ms and repeats every 48, so a 9-pixel highlight
            // sweeps rightward with alpha 81 at its front falling to 9.
            int phase = (int) ((now / 70_000_000L) % 48L);
            for (int pixel = 0; pixel < end - left; pixel++) {
                int wave = Math.floorMod(pixel - phase, 48);
                if (wave < 9) {
                    int alpha = (9 - wave) * 9;
                    graphics.m_280509_(left + pixel, y + 15, left + pixel + 1, y + 19,
                            alpha << 24 | (second ? 0xFF8CA7 : 0xE9ACFF));
                }
            }
            // Notches repeat every 23 pixels starting at 13, drawn only inside the filled part.
            for (int notch = 13; notch < end - left; notch += 23) {
                int notchX = left + notch;
                graphics.m_280509_(notchX, y + 14, notchX + 1, y + 16, second ? 0xFF531126 : 0xFF35134F);
                graphics.m_280509_(Math.max(left, notchX - 1), y + 16, notchX, y + 18,
                        second ? 0xFF531126 : 0xFF35134F);
                graphics.m_280509_(notchX, y + 18, notchX + 1, y + 20, second ? 0xFF531126 : 0xFF35134F);
            }
            graphics.m_280509_(left, y + 15, end, y + 16, second ? 0x66FFB2C2 : 0x66EDD1FF);
            // A 1-pixel bright cap marks the live end.
            graphics.m_280509_(end - 1, y + 15, end, y + 19,
                    second ? 0xFFFFACBC : 0xFFE8BFFF);
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The 62 by 16 texture is stretched to width by 32 over the fills, with blending on for
        // its transparency.
        graphics.m_280411_(FRAME, x, y, width, 32, 0.0F, 0.0F, 62, 16, 62, 16);
        RenderSystem.disableBlend();
        // A fixed marker at the 50 percent point.
        int mid = left + length / 2;
        graphics.m_280509_(mid, y + 14, mid + 1, y + 20, 0xAA171020);
        graphics.m_280137_(font, Math.round(progress * 100.0F) + "%",
                graphics.m_280182_() / 2, y + 28, second ? 0xE2A4AE : 0xBFA4D6);
    }

    // Lagging progress value drawn behind the live bar, per boss event
    private static final class Trail {
        /**
         * Lagging fill fraction, kept at or above the live progress after each draw.
         */
        float progress;
        /**
         * System.nanoTime of the last draw, used both for draining and for pruning.
         */
        long time;

        Trail(float progress, long time) {
            this.progress = progress;
            this.time = time;
        }
    }
}
