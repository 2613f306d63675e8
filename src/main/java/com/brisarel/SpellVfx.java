/*
 * Holds the particle palette and the entry points for the scroll spells' visual effects. The
 * particle constants are resolved once, during class initialisation, through particle(). It reads
 * a ParticleHelper field by name and falls back to BASE, recording the name, when the mod is
 * absent or the field can't be read. lifeSever draws its own frames through SpellFx.play. The
 * other public methods forward straight to SpellMeshNetwork, and the private frame methods hold
 * SpellFx timelines for those same effects. MESH_VFX is a constant switch, exposed through
 * meshVfx().
 */
package com.brisarel;

import com.brisarel.mesh.SpellMeshNetwork;

import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Particle effects for the scroll-cast spells. Iron's Spells ParticleHelper
 * particles are resolved by name with a vanilla fallback; most cast effects
 * render through SpellMeshNetwork.
 */
public final class SpellVfx {

    private static final boolean MESH_VFX = true;

    /** Whether spell effects render through the particle mesh. */
    public static boolean meshVfx() {
        return MESH_VFX;
    }

    private SpellVfx() {}

    // Iron's Spells ParticleHelper fields, resolved by reflection once and
    // cached in the static finals below; anything that can't be resolved
    // falls back and is recorded here.
    private static final List<String> MISSING = new ArrayList<>();
    /**
     * Static initialisers run in text order, so MISSING, declared just above, already exists when
     * the particle fields below call this; moving it beneath them would make these calls hit a
     * null list.
     */
    private static ParticleOptions particle(String name, ParticleOptions fallback) {
        if (!SpellbookCompat.isLoaded()) {
            MISSING.add(name);
            return fallback;
        }
        try {
            // The field is static, so get(null) reads it; a missing field, a failed access or a
            // value that isn't ParticleOptions all land in the catch below.
            return (ParticleOptions) ParticleHelper.class.getField(name).get(null);
        } catch (Throwable t) {
            // Never let a renamed particle take our class-init down with itself.
            MISSING.add(name);
            return fallback;
        }
    }

    /** Particles that failed to resolve and are running on the BASE fallback. */
    public static java.util.List<String> missingParticles() {
        // Callers get an unmodifiable snapshot, so they cannot alter the recorded list.
        return java.util.List.copyOf(MISSING);
    }

    // BASE is the fallback for every particle below.
    private static final ParticleOptions BASE = ParticleTypes.f_123798_;
    /**
     * BLOOD is taken straight from BASE without a lookup, so it never shows up in
     * missingParticles().
     */
    private static final ParticleOptions BLOOD = BASE;
    private static final ParticleOptions BLOOD_GROUND =
            particle("BLOOD_GROUND", BASE);
    private static final ParticleOptions SIPHON =
            particle("SIPHON", BASE);
    private static final ParticleOptions VOID =
            particle("UNSTABLE_ENDER", BASE);
    private static final ParticleOptions VOID_FRAME =
            particle("PORTAL_FRAME", BASE);
    private static final ParticleOptions GLINT =
            particle("SUNBEAM", BASE);

    /** The effect particles, in palette order. */
    public static final Object[] PALETTE = {BLOOD, BLOOD_GROUND, SIPHON, VOID, VOID_FRAME};
    /** {@link #PALETTE}'s length. */
    public static final int PALETTE_SIZE = PALETTE.length;

    public static final double MIN_SELF_RADIUS = 3.0;

    private static final double CONE_NEAR_OFFSET = 1.5;

    /** Particle budget for a single frame. */
    public static final int MAX_PARTICLES_PER_FRAME = 34;

    // ---- Life Sever -----------------------------------------------------

    /**
     * A siphon line runs from {@code from} to {@code to} with blood dust at
     * its head, bursting in blood and void on the last frame.
     */
    public static void lifeSever(ServerLevel level, Vec3 from, Vec3 to, int frames) {
        SpellFx.play(level, frames, (lv, tick, total) -> {
            // This normalises progress to 0 at the first tick and 1 at tick total-1; with 11
            // frames, tick 5 gives 0.5. Math.max keeps the division defined when total is 1, which
            // gives t = 0.
            double t = (double) tick / Math.max(1, total - 1);
            Vec3 head = from.m_82549_(to.m_82546_(from).m_82490_(t));
            // The tail trails the head by 30% of the path and is clamped at from; at t = 0.5 the
            // tail sits at 0.2, and before t = 0.3 the line starts at from.
            Vec3 tail = from.m_82549_(to.m_82546_(from).m_82490_(Math.max(0.0, t - 0.3)));
            SpellFx.line(lv, tail, head, 12, SIPHON, 0.02);
            // Dust at the head is added only on even ticks, halving its particle count.
            if (tick % 2 == 0) {
                SpellFx.dust(lv, head, 0.45, 3, BLOOD, 0.02);
            }
            // The bursts fire only on the final tick, total-1, at the head, which has reached to
            // by then.
            if (tick == total - 1) {
                SpellFx.burst(lv, head, 18, 0.9, BLOOD, 0.2);
                SpellFx.burst(lv, head, 10, 0.6, VOID, 0.16);
            }
        });
    }

    // -------------------------------------------------------------------
    // Scroll-cast spells rendered through the particle mesh
    // -------------------------------------------------------------------

    public static void witheredBlood(ServerLevel level, Vec3 eye, Vec3 look, double range, int frames) {
        SpellMeshNetwork.witheredBlood(level, eye, look, range, frames);
    }

    public static void lifeErosion(ServerLevel level, Vec3 eye, Vec3 look, double range, Vec3 casterPos, int frames) {
        SpellMeshNetwork.lifeErosion(level, eye, look, range, casterPos, frames);
    }

    public static void finalEcho(ServerLevel level, Vec3 casterCenter, int frames) {
        SpellMeshNetwork.finalEcho(level, casterCenter, frames);
    }

    public static void bloodReckoning(ServerLevel level, Vec3 center, double charge, int frames) {
        SpellMeshNetwork.bloodReckoning(level, center, charge, frames);
    }

    public static void bloodReckoningEmpty(ServerLevel level, Vec3 center) {
        SpellMeshNetwork.bloodReckoningEmpty(level, center);
    }

    public static void hitSpark(ServerLevel level, Vec3 pos, ParticleOptions primary, ParticleOptions accent,
            double power) {
        SpellMeshNetwork.hitSpark(level, pos, primary, accent, power);
    }

    // Frame steps of the SpellFx particle timelines for the effects above;
    // not called while those render through SpellMeshNetwork.

    private static void bloodReckoningEmptyFrame(Vec3 core, ServerLevel lv, int tick, int total) {
        double t = (double) tick / Math.max(1, total - 1);
        // The ring radius grows linearly from 0.6 at the first tick to 2.4 at the last.
        double r = 0.6 + t * 1.8;
        SpellFx.ring(lv, core, r, 14, BLOOD_GROUND, 0.02);
        if (tick % 3 == 0) {
            SpellFx.dust(lv, core, r * 0.6, 3, VOID_FRAME, 0.02);
        }
        if (tick == total - 1) {
            SpellFx.burst(lv, core, 10, 0.6, BLOOD, 0.12);
        }
    }

    private static void bloodReckoningFrame(int blowAt, Vec3 core, double scale, ServerLevel lv, int tick,
            int total) {
        // There are three phases: a build-up before blowAt, a single explosion frame at blowAt,
        // and a fade after it. If blowAt is 0, the first branch never runs, so tick / blowAt is
        // never divided by zero.
        if (tick < blowAt) {
            double t = (double) tick / blowAt;
            SpellFx.vortex(lv, core, 3.2 * scale, 0.4, 20, t, tick * 0.55, BLOOD);
            SpellFx.vortex(lv, core, 2.4 * scale, 0.3, 14, t, -tick * 0.42, BLOOD_GROUND);
            if (tick % 2 == 0) {
                SpellFx.dust(lv, core.m_82520_(0.0, 0.5, 0.0), 0.6 * t, 3, VOID_FRAME, 0.02);
            }
        } else if (tick == blowAt) {
            // Every explosion burst is raised by 0.4 above core, while the ring and ground dust
            // stay at core.
            SpellFx.burst(lv, core.m_82520_(0.0, 0.4, 0.0), 40, 1.6 * scale, BLOOD, 0.3);
            SpellFx.burst(lv, core.m_82520_(0.0, 0.4, 0.0), 22, 1.2 * scale, VOID, 0.24);
            SpellFx.burst(lv, core.m_82520_(0.0, 0.4, 0.0), 14, 0.8 * scale, VOID_FRAME, 0.2);
            SpellFx.ring(lv, core, 3.2 * scale, 32, BLOOD, 0.14);
            SpellFx.dust(lv, core, 2.6 * scale, 24, BLOOD_GROUND, 0.12);
        } else {
            // Progress restarts after the explosion; with total 40 and blowAt 20, tick 21 gives
            // 1/19 and tick 39 gives 1. Math.max covers the case where blowAt is the last tick.
            double t = (double) (tick - blowAt) / Math.max(1, total - blowAt - 1);
            // The fading ring expands from 1.6 to 1.6 + 3.6 × scale. Only the growth is scaled, so
            // the starting radius stays the same for every charge.
            double r = 1.6 + t * 3.6 * scale;
            SpellFx.ring(lv, core, r, 18, BLOOD_GROUND, 0.01);
            // This dust sinks as t rises, from 0.3 to 0.9 below core.
            SpellFx.dust(lv, core.m_82520_(0.0, -0.3 - t * 0.6, 0.0), r * 0.7, 4, VOID_FRAME, 0.01);
            if (tick % 3 == 0) {
                SpellFx.dust(lv, core, r * 0.6, 3, BLOOD, 0.02);
            }
        }
    }

    private static void finalEchoFrame(Vec3 ground, ServerLevel lv, int tick, int total) {
        double t = (double) tick / Math.max(1, total - 1);
        // The outer ring widens from radius 3 to 8 over the timeline, and the SIPHON ring follows
        // at 80% of it with fewer points.
        double base = 3.0 + t * 5.0;
        SpellFx.ring(lv, ground, base * 1.0, 18, BLOOD, 0.02);
        SpellFx.ring(lv, ground, base * 0.8, 8, SIPHON, 0.03);
        if (tick == total - 1) {
            SpellFx.burst(lv, ground.m_82520_(0.0, 0.3, 0.0), 14, 1.1, BLOOD, 0.16);
            SpellFx.burst(lv, ground.m_82520_(0.0, 0.3, 0.0), 6, 0.8, VOID, 0.12);
        }
    }

    private static void lifeErosionFrame(double reach, Vec3 start, Vec3 look, Vec3 sink, ServerLevel lv, int tick,
            int total) {
        double t = (double) tick / Math.max(1, total - 1);
        // The reach starts at 30% and hits the full value at t ≈ 0.78 (0.3 + 0.9t = 1), after
        // which Math.min holds it there.
        double len = reach * Math.min(1.0, 0.3 + t * 0.9);
        Vec3 tip = start.m_82549_(look.m_82490_(len));
        SpellFx.line(lv, tip, sink, 10, SIPHON, 0.03);
        SpellFx.vortex(lv, tip, 1.8, 0.4, 10, t, tick * 0.45, BLOOD);
        // The mid-way burst fires on exactly one tick, (int)(total × 0.45); for 20 frames that is
        // tick 9, and for 1 or 2 frames it is tick 0.
        if (tick == (int) (total * 0.45)) {
            SpellFx.burst(lv, tip, 14, 0.7, BLOOD, 0.14);
            SpellFx.burst(lv, tip, 6, 0.5, VOID, 0.1);
        }
    }

    private static void witheredBloodFrame(double reach, Vec3 start, Vec3 look, ServerLevel lv, int tick,
            int total) {
        double t = (double) tick / Math.max(1, total - 1);
        // The cone length starts at 35% of reach and is capped at full reach from t ≈ 0.76 (0.35 +
        // 0.85t = 1).
        double len = reach * Math.min(1.0, 0.35 + t * 0.85);
        // Both passes share start, look and the current len, and differ only in their last two
        // arguments and particle.
        for (Vec3 p : EternitySpells.conePoints(start, look, len, 0.3, 10)) {
            SpellFx.dot(lv, p, BLOOD, 0.08);
        }
        for (Vec3 p : EternitySpells.conePoints(start, look, len, 0.55, 6)) {
            SpellFx.dot(lv, p, SIPHON, 0.1);
        }
    }

}
