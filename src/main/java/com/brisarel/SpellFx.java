package com.brisarel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server-side particle timelines for the spell effects. {@link #play} queues a timeline of frames;
 * each server tick runs the next frame of every queued timeline, which draws through the shape
 * helpers below (each one a {@code sendParticles} call per point).
 */
public final class SpellFx {

    /** One frame of a timeline: {@code tick} runs from 0 to {@code total - 1}. */
    @FunctionalInterface
    public interface Frame {
        void step(ServerLevel level, int tick, int total);
    }

    private static final class Timeline {
        final ServerLevel level;
        final int total;
        final Frame frame;
        int tick;

        Timeline(ServerLevel level, int total, Frame frame) {
            this.level = level;
            this.total = total;
            this.frame = frame;
        }
    }

    /** Timelines still running; touched only on the server thread. */
    private static final List<Timeline> RUNNING = new ArrayList<>();

    private SpellFx() {}

    /** Queues a timeline of {@code frames} frames (at least one); the first runs on the next server tick. */
    public static void play(ServerLevel level, int frames, Frame frame) {
        if (level == null || frame == null) return;
        synchronized (RUNNING) {
            RUNNING.add(new Timeline(level, Math.max(1, frames), frame));
        }
    }

    /** Number of timelines still running. */
    public static int running() {
        synchronized (RUNNING) {
            return RUNNING.size();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        EventListenerGuard.run("SpellFx.onServerTick", SpellFx::advance);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Timelines hold their level; none outlives the server.
        synchronized (RUNNING) {
            RUNNING.clear();
        }
    }

    private static void advance() {
        List<Timeline> now;
        synchronized (RUNNING) {
            now = new ArrayList<>(RUNNING);
        }
        List<Timeline> done = new ArrayList<>();
        for (Timeline t : now) {
            try {
                t.frame.step(t.level, t.tick, t.total);
            } catch (Throwable error) {
                // A failing frame ends its own timeline only.
                done.add(t);
                continue;
            }
            t.tick++;
            if (t.tick >= t.total) done.add(t);
        }
        synchronized (RUNNING) {
            for (Iterator<Timeline> it = RUNNING.iterator(); it.hasNext(); ) {
                if (done.contains(it.next())) it.remove();
            }
        }
    }

    // ---- shapes ----

    /** One particle at {@code pos}. */
    public static void dot(ServerLevel level, Vec3 pos, ParticleOptions particle, double speed) {
        level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, speed);
    }

    /** {@code count} particles evenly spaced from {@code from} to {@code to}, both ends included. */
    public static void line(ServerLevel level, Vec3 from, Vec3 to, int count, ParticleOptions particle, double speed) {
        int n = Math.max(1, count);
        Vec3 step = n == 1 ? Vec3.f_82478_ : to.m_82546_(from).m_82490_(1.0 / (n - 1));
        for (int i = 0; i < n; i++) {
            dot(level, from.m_82549_(step.m_82490_(i)), particle, speed);
        }
    }

    /** {@code count} particles scattered within {@code radius} of {@code center}. */
    public static void dust(ServerLevel level, Vec3 center, double radius, int count, ParticleOptions particle, double speed) {
        double spread = Math.max(0.0, radius);
        level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, Math.max(1, count),
                spread, spread, spread, speed);
    }

    /** A burst: {@code count} particles thrown out from {@code center} with the given spread and speed. */
    public static void burst(ServerLevel level, Vec3 center, int count, double spread, ParticleOptions particle, double speed) {
        level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, Math.max(1, count),
                spread, spread, spread, speed);
    }

    /** {@code count} particles on a level circle of {@code radius} around {@code center}. */
    public static void ring(ServerLevel level, Vec3 center, double radius, int count, ParticleOptions particle, double speed) {
        int n = Math.max(1, count);
        for (int i = 0; i < n; i++) {
            double a = 2.0 * Math.PI * i / n;
            dot(level, center.m_82520_(Math.cos(a) * radius, 0.0, Math.sin(a) * radius), particle, speed);
        }
    }

    /**
     * A spiral of {@code count} points around {@code core}, rising to {@code height}, turned by
     * {@code angle} (radians); its radius closes from {@code radius} toward the core as the
     * progress {@code t} (0 to 1) grows.
     */
    public static void vortex(ServerLevel level, Vec3 core, double radius, double height, int count,
                              double t, double angle, ParticleOptions particle) {
        int n = Math.max(1, count);
        double r = radius * (1.0 - 0.75 * Math.max(0.0, Math.min(1.0, t)));
        for (int i = 0; i < n; i++) {
            double f = (double) i / n;
            double a = angle + 2.0 * Math.PI * f;
            dot(level, core.m_82520_(Math.cos(a) * r, height * f, Math.sin(a) * r), particle, 0.0);
        }
    }
}
