package com.brisarel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of the spear fracture: captures a target's model as shards and draws them for a short time. */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class SpearFractureClient {
    /** A captured body: its world position, its shard mesh and the game time it was captured. */
    private record Body(Vec3 origin, FractureMesh mesh, long born) {
    }

    /**
     * Oldest capture at the head; begin caps the deque at 8 entries.
     */
    private static final Deque<Body> bodies = new ArrayDeque<>();
    /**
     * The level the stored bodies belong to; sync compares it by identity.
     */
    private static ClientLevel world;

    /** Ticks a captured body stays visible. */
    private static final int FRACTURE_TIME = 51;

    /** Forget fractures when the world changes. */
    private static void sync() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Any new level instance, including null on leaving a world, drops every body and the HUD
        // state.
        if (level != world) {
            bodies.clear();
            FractureHud.clear();
            world = level;
        }
    }

    /**
     * Starts the fracture HUD and captures the target's rendered model into a
     * shard mesh at its current interpolated position.
     */
    static void begin(final int entityId, final UUID target, final List<UUID> spectators) {
        sync();
        if (world == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // The HUD starts even when the capture below is skipped.
        FractureHud.start(target, spectators, world.m_46467_());
        if (mc.f_91074_ == null || !(world.m_6815_(entityId) instanceof LivingEntity body)
                || !target.equals(body.m_20148_()) || body.m_20177_(mc.f_91074_)) {
            return; // no capture for a missing, mismatched or invisible target
        }
        float pt = mc.m_91296_();
        // Seeded from the low 64 bits of the target UUID.
        FractureMesh mesh = new FractureMesh(body.m_20206_(), target.getLeastSignificantBits());
        Vec3 origin = body.m_20318_(pt);
        // end runs in finally only when begin returned true, so each begin is paired with exactly
        // one end even if rendering throws.
        boolean scoped = FractureClientBridge.begin(mesh);
        try {
            EntityRenderer<? super LivingEntity> renderer = mc.m_91290_().m_114382_(body);
            origin = origin.m_82549_(renderer.m_7860_(body, pt));
            renderer.m_7392_(body, Mth.m_14189_(pt, body.f_19859_, body.m_146908_()), pt,
                    new PoseStack(), mesh, renderer.m_114505_(body, pt));
        } catch (RuntimeException | LinkageError e) {
            LogUtils.getLogger().debug("Model does not support fracture capture", e);
            return;
        } finally {
            if (scoped) {
                FractureClientBridge.end();
            }
        }
        if (mesh.count == 0) {
            return; // nothing was captured
        }
        // A ninth capture evicts the oldest, keeping at most 8.
        if (bodies.size() >= 8) {
            bodies.removeFirst();
        }
        bodies.add(new Body(origin, mesh, world.m_46467_()));
    }

    @SubscribeEvent
    public static void tick(final TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        sync();
        if (world == null) {
            return;
        }
        // A body captured at tick 100 is dropped at tick 151, after 51 ticks.
        bodies.removeIf(f -> world.m_46467_() - f.born >= FRACTURE_TIME);
        FractureHud.tick(world.m_46467_());
    }

    /** Drawn after entities. */
    @SubscribeEvent
    public static void draw(final RenderLevelStageEvent e) {
        // Returns before sync when there is nothing to draw.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || bodies.isEmpty()) {
            return;
        }
        sync();
        if (world == null) {
            return;
        }
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        PoseStack stack = e.getPoseStack();
        Vec3 camera = e.getCamera().m_90583_();
        for (Body b : bodies) {
            Vec3 pos = b.origin.m_82546_(camera);
            // Compared squared to avoid a square root; bodies more than 192 blocks from the camera
            // are skipped.
            if (pos.m_82556_() > 192.0 * 192.0) {
                continue; // too far from the camera
            }
            stack.m_85836_();
            try {
                stack.m_85837_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                // Age includes the partial tick: a body 10 ticks old drawn at partial tick 0.5
                // gets 10.5.
                b.mesh.draw(stack, buffers, world.m_46467_() - b.born + e.getPartialTick());
            } finally {
                stack.m_85849_();
            }
        }
        // flush the shard geometry right away
        buffers.m_109911_();
    }
}
