/*
 * Drives the client-side boss screen effects. Each client tick scans living UnnamableEntity bosses
 * near the player and turns each boss's skill and skill age into effect intensities, one-shot
 * sounds, a pending flash and a sound mute window. render then draws a full-screen shader pass
 * over a copy of the main framebuffer, using those values plus the player's boss effects. Maps
 * keyed by entity id hold the cast start for which each one-shot action last fired, so each action
 * fires once per cast. beginFrame must run before render so that only callbacks queued this frame
 * are replayed, and release wipes all state.
 */
package cn.ixvemex.generated.staticcarcass.client;

import cn.ixvemex.generated.staticcarcass.BossEffects;
import cn.ixvemex.generated.staticcarcass.CombatGeometry;
import cn.ixvemex.generated.staticcarcass.SkillId;
import cn.ixvemex.generated.staticcarcass.UnnamableEntity;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BossScreenEffects {
    /**
     * Filled in asynchronously by the registerShader callback; render draws nothing while it is
     * null.
     */
    private static ShaderInstance shader;
    /**
     * Owns a GPU target holding a copy of the main framebuffer's color and depth. It is freed by
     * release, on a stencil mismatch, or on every 120th idle frame.
     */
    private static TextureTarget snapshot;
    private static final BufferBuilder QUAD = new BufferBuilder(256);
    /**
     * Redraw callbacks queued during the current frame, capped at 8 by preserveColor and cleared
     * at the start of each frame and after each render.
     */
    private static final List<Runnable> COLOR_RESTORE = new ArrayList<>();
    private static List<UnnamableEntity> nearby = List.of();
    private static ClientLevel previousLevel;
    /**
     * This map and the other per-boss maps store the castStart value of the cast for which an
     * action last fired, keyed by entity id.
     */
    private static final Map<Integer, Long> flashCasts = new HashMap<>();
    /**
     * Each boss's skill age from the previous tick, used to detect when the age crosses a trigger
     * point.
     */
    private static final Map<Integer, Integer> seenAge = new HashMap<>();
    private static final Map<Integer, Long> soundCasts = new HashMap<>();
    /**
     * Ticks left during which mute cancels every sound.
     */
    private static int silenceTicks;
    /**
     * Preview counters are set to 120 and lose one per tick. effect divides them by 15, so they
     * stay at full strength until below 15 and then fade; for example, 6 gives 0.4.
     */
    private static int previewGray;
    private static int previewErosion;
    private static final Map<Integer, Long> previewCasts = new HashMap<>();
    /**
     * Game time at which the next heartbeat may play.
     */
    private static long heartbeatTick;
    /**
     * Set by tick and consumed by the next render, so a flash lasts one frame.
     */
    private static boolean flashPending;
    /**
     * Observation and devour are rebuilt every tick as the maximum over all nearby bosses.
     */
    private static float observation;
    private static float devour;
    private static long frame;

    static void registerShader(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("eternity", "boss_field"), DefaultVertexFormat.f_85814_),
                loaded -> shader = loaded);
    }

    /**
     * Returns an intensity in 0..1. Active preview counters take priority; otherwise the player's
     * effect instance value is divided by 15, so 15 or more saturates at 1. A missing or dead
     * player, or one failing the m_7500_ or m_5833_ checks, gives 0.
     */
    static float effect(MobEffect effect) {
        // Preview casts fake the effect locally without the player actually having it
        if (effect == BossEffects.STASIS.get() && previewGray > 0) return Mth.m_14036_(previewGray / 15.0F, 0F, 1F);
        if (effect == BossEffects.EROSION.get() && previewErosion > 0) return Mth.m_14036_(previewErosion / 15.0F, 0F, 1F);
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_()) return 0F;
        MobEffectInstance instance = player.m_21124_(effect);
        return instance == null ? 0F : Mth.m_14036_(instance.m_19557_() / 15.0F, 0F, 1F);
    }

    static float stasis() {
        return effect(BossEffects.STASIS.get());
    }

    static void preserveColor(Runnable render) {
        // Callbacks beyond the eighth in a frame are silently dropped.
        if (COLOR_RESTORE.size() < 8) COLOR_RESTORE.add(render);
    }

    static void beginFrame() {
        COLOR_RESTORE.clear();
        frame++;
    }

    /**
     * Frees a GPU target, so this must run on the render thread; logout queues it through
     * recordRenderCall.
     */
    static void release() {
        if (snapshot != null) {
            snapshot.m_83930_();
            snapshot = null;
        }
        COLOR_RESTORE.clear();
        nearby = List.of();
        previousLevel = null;
        flashCasts.clear();
        seenAge.clear();
        soundCasts.clear();
        silenceTicks = 0;
        previewErosion = 0;
        previewGray = 0;
        previewCasts.clear();
        heartbeatTick = 0;
        devour = 0;
        observation = 0;
        flashPending = false;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so state advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // A level change, including to null, resets everything first, so entity ids from the old
        // level cannot match new bosses.
        if (minecraft.f_91073_ != previousLevel) {
            release();
            previousLevel = minecraft.f_91073_;
        }
        // While the game is paused, the counters and intensities freeze.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.m_91104_()) return;
        if (silenceTicks > 0) silenceTicks--;
        if (previewGray > 0) previewGray--;
        if (previewErosion > 0) previewErosion--;
        // Bosses are collected from a box around the player built from the extents 128, 96 and
        // 128.
        nearby = minecraft.f_91073_.m_6443_(UnnamableEntity.class, AABB.m_165882_(minecraft.f_91074_.m_20182_(),
                128.0, 96.0, 128.0), UnnamableEntity::m_6084_);
        devour = 0;
        observation = 0;
        Set<Integer> ids = new HashSet<>();
        for (UnnamableEntity boss : nearby) {
            ids.add(boss.m_19879_());
            SkillId skill = boss.skill();
            int age = boss.skillAge();
            // The age is stored even for bosses with no skill, so a later cast has a baseline for
            // crossing checks.
            Integer previous = seenAge.put(boss.m_19879_(), age);
            if (skill == SkillId.NONE) continue;
            // Starts a preview once per cast, as soon as the age reaches the windup.
            if (boss.previewMode() && age >= skill.windup
                    && previewCasts.getOrDefault(boss.m_19879_(), Long.MIN_VALUE) != boss.castStart()) {
                previewCasts.put(boss.m_19879_(), boss.castStart());
                if (skill == SkillId.STASIS) previewGray = 120;
                if (skill == SkillId.LIGHT_EROSION) previewErosion = 120;
            }
            double distance = CombatGeometry.horizontal(minecraft.f_91074_.m_20182_(), boss.fieldOrigin(1));
            // A changed castStart marks a new cast. Setting previous to -1 makes the crossing
            // check treat the age as coming from below any flash age, so a flash can fire on the
            // first tick a cast is seen.
            boolean newCast = soundCasts.getOrDefault(boss.m_19879_(), Long.MIN_VALUE) != boss.castStart();
            if (newCast) {
                soundCasts.put(boss.m_19879_(), boss.castStart());
                previous = -1;
            }
            // The cast sound plays once per cast, within 64 blocks, and only if the cast is first
            // seen before its active age.
            if (distance < 64.0 && skill != SkillId.OBSERVATION && newCast && age < skill.active) {
                SoundEvent sound = switch (skill) {
                    case EDGE_RIFT, TRIPLE_RIFT -> SoundEvents.f_144242_;
                    case GRAVITY_WELL, DEVOUR, LIGHT_EROSION -> SoundEvents.f_11738_;
                    default -> SoundEvents.f_144243_;
                };
                minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, 0.5F, 0.5F));
            }
            if (skill == SkillId.OBSERVATION && age < skill.windup && distance < 48.0) {
                // Ramps from 0 to 1 over the windup; for example, windup 140 at age 70 gives 0.5.
                observation = Math.max(observation, Mth.m_14036_((float) age / skill.windup, 0F, 1F));
                long now = minecraft.f_91073_.m_46467_();
                // Heartbeat speeds up as the windup progresses
                if (now >= heartbeatTick) {
                    minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_215762_, 0.75F + age / 280F, 0.65F));
                    // The interval is round(20 / (1 + age / 70)): 20 ticks at age 0, 10 at age 70
                    // and 7 at age 140, while the pitch rises from 0.75 to 1.25 at age 140.
                    heartbeatTick = now + Math.round(20F / (1F + age / 70F));
                }
            }
            if (skill == SkillId.DEVOUR && distance < 26.0) {
                // Progress starts at half the windup. With windup 40 and active 60, age 20 gives 0
                // and age 80 gives 60/80 = 0.75; the result then falls linearly to 0 at 26 blocks,
                // so at 13 blocks it is halved.
                float progress = Mth.m_14036_((age - skill.windup * .5F) / (skill.active + skill.windup * .5F), 0F, 1F);
                devour = Math.max(devour, progress * (float) (1 - distance / 26.0));
            }
            // Flash once per cast when the skill age crosses its trigger point
            int flashAge = skill == SkillId.COLLAPSE ? 20 : skill == SkillId.OBSERVATION ? skill.windup : -1;
            // The flash fires only if the age crossed the trigger since the last tick and lies at
            // most 4 ticks past it. The player must be within 22 blocks for COLLAPSE or 20 for
            // OBSERVATION, and this cast must not have flashed yet.
            if (flashAge >= 0 && previous != null && previous < flashAge
                    && age >= flashAge && age <= flashAge + 4
                    && distance < (skill == SkillId.COLLAPSE ? 22.0 : 20.0)
                    && flashCasts.getOrDefault(boss.m_19879_(), Long.MIN_VALUE) != boss.castStart()) {
                flashCasts.put(boss.m_19879_(), boss.castStart());
                flashPending = true;
                if (skill == SkillId.OBSERVATION) {
                    // The observation flash also opens a 40-tick mute window and calls the sound
                    // manager's m_120405_.
                    silenceTicks = 40;
                    minecraft.m_91106_().m_120405_();
                }
            }
        }
        // Pruning to the ids seen this tick keeps every per-boss map bounded by the bosses
        // currently nearby.
        seenAge.keySet().retainAll(ids);
        flashCasts.keySet().retainAll(ids);
        previewCasts.keySet().retainAll(ids);
        soundCasts.keySet().retainAll(ids);
    }

    @SubscribeEvent
    public static void mute(PlaySoundEvent event) {
        // Swapping in a null sound cancels playback while the mute window is open.
        if (silenceTicks > 0) event.setSound(null);
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        if (effect(BossEffects.EROSION.get()) > 0) {
            // Pulls spherical fog in to 6.5–8 blocks. Forge only applies changed RenderFog values
            // when the event is canceled.
            event.setNearPlaneDistance(6.5F);
            event.setFarPlaneDistance(8.0F);
            event.setFogShape(FogShape.SPHERE);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        if (effect(BossEffects.EROSION.get()) > 0) {
            event.setRed(0);
            event.setGreen(0);
            event.setBlue(0);
        }
    }

    /**
     * Gathers every intensity and skips the pass when all are zero. Otherwise it copies the main
     * target into snapshot and draws a shader quad that samples the copy back onto main.
     */
    static void render(float partial) {
        Minecraft minecraft = Minecraft.m_91087_();
        float gray = stasis();
        float erosion = effect(BossEffects.EROSION.get());
        float pollution = effect(BossEffects.POLLUTION.get());
        // Pollution is scaled by 0.48 + 0.1 × a value from the player's pollution instance, capped
        // at 1: 0 gives 0.48, 5 gives 0.98 and 6 or more gives 1.
        if (pollution > 0 && minecraft.f_91074_ != null) pollution *= Math.min(1F,
                0.48F + 0.1F * minecraft.f_91074_.m_21124_(BossEffects.POLLUTION.get()).m_19564_());
        float flash = flashPending ? 0.72F : 0;
        flashPending = false;
        if (shader == null || minecraft.f_91073_ == null
                || gray + erosion + pollution + observation + devour + flash <= 0) {
            // An idle snapshot is freed only on every 120th frame count, so short gaps between
            // effects don't recreate the target.
            if (snapshot != null && frame % 120 == 0) {
                snapshot.m_83930_();
                snapshot = null;
            }
            COLOR_RESTORE.clear();
            return;
        }
        RenderTarget main = minecraft.m_91385_();
        // Skips the pass if main has no size, if its texture used as shader texture 1 is negative,
        // or if main isn't the bound framebuffer. The blit reads from main and the quad is drawn
        // back onto it.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0 || main.m_83980_() < 0
                || GlStateManager.getBoundFramebuffer() != main.f_83920_) {
            COLOR_RESTORE.clear();
            return;
        }
        // Raw GL state is captured so the finally block can restore it exactly.
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean mask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int activeTexture = GlStateManager._getActiveTexture();
        int oldTexture0 = RenderSystem.getShaderTexture(0);
        int oldTexture1 = RenderSystem.getShaderTexture(1);
        ShaderInstance previous = RenderSystem.getShader();
        try {
            // A depth blit requires matching depth and stencil layouts, so a snapshot whose
            // stencil setting differs is rebuilt.
            if (snapshot != null && snapshot.isStencilEnabled() != main.isStencilEnabled()) {
                snapshot.m_83930_();
                snapshot = null;
            }
            if (snapshot == null) {
                snapshot = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
                if (main.isStencilEnabled()) snapshot.enableStencil();
            }
            else if (snapshot.f_83915_ != main.f_83915_ || snapshot.f_83916_ != main.f_83916_)
                snapshot.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            // Nearest filtering makes the shader sample exact pixels of the copy.
            snapshot.m_83936_(GL11.GL_NEAREST);
            GlStateManager._glBindFramebuffer(GlConst.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBindFramebuffer(GlConst.GL_DRAW_FRAMEBUFFER, snapshot.f_83920_);
            // Color and depth are both copied, so the shader can read them while drawing onto
            // main.
            GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_, main.f_83916_,
                    GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // Rebinds main as the draw target before the quad is drawn.
            main.m_83947_(true);
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableBlend();
            RenderSystem.disableCull();
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderTexture(0, snapshot.m_83975_());
            RenderSystem.setShaderTexture(1, snapshot.m_83980_());
            shader.m_173356_("ViewSize").m_7971_((float) main.f_83917_, (float) main.f_83918_);
            shader.m_173356_("InverseProjection").m_5679_(new Matrix4f(RenderSystem.getProjectionMatrix()).invert());
            // World time wraps at 24000 ticks and is turned into seconds; for example, time 24010
            // with partial 0.5 gives 10.5 / 20 = 0.525.
            shader.m_173356_("Time").m_5985_((float)
                    ((minecraft.f_91073_.m_46467_() % 24000L + partial) / 20D));
            shader.m_173356_("Stasis").m_5985_(gray);
            shader.m_173356_("Erosion").m_5985_(erosion);
            shader.m_173356_("Pollution").m_5985_(pollution);
            shader.m_173356_("Observation").m_5985_(observation);
            shader.m_173356_("Devour").m_5985_(devour);
            shader.m_173356_("Flash").m_5985_(flash);
            // Full-screen quad in clip space
            QUAD.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
            QUAD.m_5483_(-1, -1, 0).m_5752_();
            QUAD.m_5483_(1, -1, 0).m_5752_();
            QUAD.m_5483_(1, 1, 0).m_5752_();
            QUAD.m_5483_(-1, 1, 0).m_5752_();
            BufferUploader.m_231202_(QUAD.m_231175_());
        } finally {
            // Runs even if a uniform lookup throws, so GL and RenderSystem state are always put
            // back.
            main.m_83947_(true);
            RenderSystem.setShaderTexture(0, oldTexture0);
            RenderSystem.setShaderTexture(1, oldTexture1);
            RenderSystem.activeTexture(activeTexture);
            RenderSystem.setShader(() -> previous);
            RenderSystem.depthMask(mask);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
        }
        // Queued callbacks are replayed over the result only when stasis is the sole effect among
        // erosion, devour and flash; pollution and observation do not block the replay.
        if (gray > 0 && erosion == 0 && devour == 0 && flash == 0)
            for (Runnable render : COLOR_RESTORE) render.run();
        COLOR_RESTORE.clear();
    }

    private BossScreenEffects() {}
}
