/*
 * Records when boss bars are drawn, copies recently drawn ones into offscreen textures, and draws
 * those textures over the HUD as a grid of pieces that scatter, shrink and fade. Sightings go into
 * seen, keyed by bar UUID with the game time, from the gate observer, from cancelled
 * BossEventProgress events, or from remember. start captures sightings up to 3 ticks old, keeping
 * at most four images; draw animates them, tick expires old entries, and clear releases
 * everything. The capturing flag stops capture's own redraw from adding sightings.
 */
package com.brisarel;

import cn.ixvemex.generated.staticcarcass.client.UnnamableBossBar;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class FractureHud {
    private FractureHud() {
    }

    /**
     * li is null for entries from remember; draw and overlay are set only by observedDraw.
     * Together these choose the redraw path in capture.
     */
    private record Seen(int x, int y, long time, LerpingBossEvent li, Component title, float percent,
                        Object overlay, MethodHandle draw, boolean progressEvent) {
    }

    private record Image(TextureTarget texture, int width, int y, long born, long seed) {
    }

    private static final Map<UUID, Seen> seen = new HashMap<>();

    static void observedDraw(Object overlay, int x, int y, Object li, MethodHandle draw) {
        Minecraft mc = Minecraft.m_91087_();
        if (capturing || mc.f_91073_ == null || !(li instanceof LerpingBossEvent bar)) return;
        seen.put(bar.m_18860_(), new Seen(x, y, mc.f_91073_.m_46467_(), bar, null, 0f, overlay, draw, false));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void observe(CustomizeGuiOverlayEvent.BossEventProgress e) {
        Minecraft mc = Minecraft.m_91087_();
        if (capturing || mc.f_91073_ == null) return;
        FractureClientBridge.connect();
        UUID id = e.getBossEvent().m_18860_();
        // Only cancelled events are recorded, and an uncancelled one removes the sighting; LOWEST
        // with receiveCanceled sees the final cancel state.
        if (e.isCanceled()) {
            seen.put(id, new Seen(e.getX(), e.getY(), mc.f_91073_.m_46467_(),
                    e.getBossEvent(), null, 0f, null, null, true));
        } else {
            seen.remove(id);
        }
    }

    public static void remember(UUID id, Component title, float percent, long time) {
        seen.put(id, new Seen(0, 12, time, null, title, percent, null, null, false));
    }

    static void start(UUID rootId, List<UUID> ids, long now) {
        // Deduplicates in order, with rootId last unless already listed; each sighting is removed
        // when used, so it is captured at most once.
        LinkedHashSet<UUID> todo = new LinkedHashSet<>(ids);
        todo.add(rootId);
        for (UUID id : todo) {
            Seen s = seen.remove(id);
            if (s != null && now - s.time <= 3L) capture(s, now, id.getLeastSignificantBits());
        }
    }

    static void clear() {
        seen.clear();
        while (!images.isEmpty()) images.removeFirst().texture.m_83930_();
    }

    static void tick(long now) {
        // Images are freed at 51 ticks, after the slowest piece has finished (a delay of at most
        // 19 ticks plus 29 ticks of motion is 48).
        seen.values().removeIf(s -> now - s.time > 4L);
        while (!images.isEmpty() && now - images.peekFirst().born >= 51L) images.removeFirst().texture.m_83930_();
    }

    private static final Deque<Image> images = new ArrayDeque<>();

    private static boolean capturing;

    private static final int HEIGHT = 84;
    private static final int TOP = 16;

    private static void capture(Seen s, long now, long seed) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        int width = window.m_85445_();
        if (width < 2 || width > 8192 || mc.f_91066_.f_92062_) return;
        // Windows up to 2048 wide are captured at double resolution: 960 gives a 1920 by 168
        // target, and 3000 gives 3000 by 84.
        int giScale = width <= 2048 ? 2 : 1;
        TextureTarget fbo = new TextureTarget(width * giScale, HEIGHT * giScale, true, Minecraft.f_91002_);
        PoseStack mv = RenderSystem.getModelViewStack();
        Matrix4f proj = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sort = RenderSystem.getVertexSorting();
        mv.m_85836_();
        capturing = true;
        boolean handedOff = false;
        try {
            fbo.m_83931_(0f, 0f, 0f, 0f);
            fbo.m_83954_(Minecraft.f_91002_);
            fbo.m_83947_(true);
            // The projection spans width by HEIGHT GUI units, so the doubled target only adds
            // detail; the z shift below puts drawing inside the 1000 to 21000 depth range.
            RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0f, width, HEIGHT, 0f, 1000f, 21_000f), VertexSorting.f_276633_);
            mv.m_166856_();
            mv.m_252880_(0f, 0f, -11_000f);
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
            if (s.li == null) {
                // Pairs with the fixed y of 12 from remember, so the bar lands at row TOP like the
                // other path.
                graphics.m_280168_().m_252880_(0f, 4.0f, 0f);
                UnnamableBossBar.drawHud(graphics, s.title, s.percent, now);
            } else {
                LerpingBossEvent li = s.li;
                // Moves the bar from s.y to row TOP: a bar at y = 12 shifts down 4.
                graphics.m_280168_().m_252880_(0f, TOP - s.y, 0f);
                if (s.progressEvent) {
                    CustomizeGuiOverlayEvent.BossEventProgress e =
                            new CustomizeGuiOverlayEvent.BossEventProgress(window, graphics,
                                    mc.m_91296_(), li, s.x, s.y, 19);
                    // post returns true when the event is cancelled; if the replayed event is not
                    // cancelled, nothing is stored and finally frees the target.
                    if (!MinecraftForge.EVENT_BUS.post(e)) {
                        graphics.m_280262_();
                        return;
                    }
                } else {
                    s.draw.invoke(s.overlay, graphics, s.x, s.y, li);
                    graphics.m_280653_(mc.f_91062_, li.m_18861_(), width / 2, s.y - 9, 0xFFFFFF);
                }
            }
            graphics.m_280262_();
            if (images.size() >= 4) images.removeFirst().texture.m_83930_();
            // Storing s.y - TOP maps row TOP back to the bar's screen y, for example -4 for a bar
            // at 12.
            images.add(new Image(fbo, width, s.y - TOP, now, seed));
            handedOff = true;
        } catch (Throwable t) {
            LogUtils.getLogger().debug("HUD fracture capture failed", t);
        } finally {
            // Restores state and rebinds the main target on every path, including the early
            // return.
            capturing = false;
            mv.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(proj, sort);
            mc.m_91385_().m_83947_(true);
            if (!handedOff) fbo.m_83930_();
        }
    }

    @SubscribeEvent
    public static void draw(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (images.isEmpty() || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        GuiGraphics g = e.getGuiGraphics();
        g.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        try {
            for (Image im : images) {
                RenderSystem.setShader(GameRenderer::m_172814_);
                RenderSystem.setShaderTexture(0, im.texture.m_83975_());
                BufferBuilder buf = Tesselator.m_85913_().m_85915_();
                buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
                Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
                // Reseeding each frame gives each piece the same values every time. All four
                // random values are drawn before the t >= 1 skip, so finished pieces don't shift
                // the sequence for later ones.
                Random r = new Random(im.seed);
                float age = mc.f_91073_.m_46467_() - im.born + e.getPartialTick();
                for (int y = 0; y < HEIGHT; y += 7) {
                    for (int x = 0; x < im.width; x += 11) {
                        float cx = x + Math.min(11, im.width - x) * 0.5F;
                        float cy = y + 3.5F;
                        float rel = (cx - im.width * 0.5F) / 100f;
                        // Pieces start later the farther they are from the centre: one 150 pixels
                        // out has rel 1.5, capped to 1, so it starts after 12 to 19 ticks.
                        float delay = 2f + Math.min(1f, Math.abs(rel)) * 10f + r.nextFloat() * 7f;
                        float t = Mth.m_14036_((age - delay) / 29f, 0f, 1f);
                        float rot = (r.nextFloat() - 0.5F) * 4f * t;
                        float spreadX = (Mth.m_14036_(rel, -1f, 1f) * 13f + (r.nextFloat() - 0.5F) * 13f) * t;
                        float gravityY = (r.nextFloat() * 13f - 9f) * t + 18f * t * t;
                        if (t >= 1f) continue;
                        // Scaling by 1 - t*t shrinks each piece as it fades; alpha uses the same
                        // factor.
                        float cos = Mth.m_14089_(rot) * (1f - t * t), sin = Mth.m_14031_(rot) * (1f - t * t);
                        for (int k = 0; k < 4; k++) {
                            // k runs top-left, top-right, bottom-right, bottom-left; the last
                            // column is clipped to the image width.
                            float corn = k == 1 || k == 2 ? Math.min(x + 11, im.width) : x;
                            float vran = k >= 2 ? y + 7 : y;
                            float nx = corn - cx, ny = vran - cy;
                            // Half of m_280182_ minus the image width centres the image; v is
                            // flipped because framebuffer texture rows are stored bottom-up.
                            buf.m_252986_(mat, cx + (g.m_280182_() - im.width) * 0.5f + spreadX + nx * cos - ny * sin,
                                            im.y + cy + gravityY + nx * sin + ny * cos, 150.0F)
                                    .m_6122_(255, 255, 255, (int) (255 * (1 - t * t))).m_7421_(corn / im.width, 1F - vran / HEIGHT).m_5752_();
                        }
                    }
                }
                BufferUploader.m_231202_(buf.m_231175_());
            }
        } finally {
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }
}
