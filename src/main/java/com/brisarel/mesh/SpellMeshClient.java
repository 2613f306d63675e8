/*
 * Client-side renderer for short spell effects received as SpellMeshNetwork.Effect values. accept
 * validates and clamps an effect, then queues it with the level's m_46467_ value as its start. The
 * tick handler drops finished effects and empties the queue when the level changes. The render
 * handler, after particles, draws each queued effect that is near and in view as coloured quads
 * into one shared buffer using the GLOW type, then flushes it. The effect kind picks the shape,
 * which is built from the Mesh arc and ribbon helpers.
 */
package com.brisarel.mesh;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpellMeshClient {
	/**
	 * Pairs an effect with the m_46467_ value at which it was accepted; age is measured from that
	 * value.
	 */
	private record Animation(SpellMeshNetwork.Effect effect, long start) {
	}

	/**
	 * Holds at most 128 entries, in arrival order, with the oldest evicted first.
	 */
	private static final List<Animation> ACTIVE = new ArrayList<>();
	/**
	 * The level that ACTIVE belongs to; any change of level empties the list, so effects never
	 * carry over.
	 */
	private static ClientLevel world;
	private static final Vec3 UP = new Vec3(0, 1, 0), X = new Vec3(1, 0, 0), Z = new Vec3(0, 0, 1);
	private static final MultiBufferSource.BufferSource BUFFERS =
			MultiBufferSource.m_109898_(new BufferBuilder(65536));

	public static void accept(final SpellMeshNetwork.Effect effect) {
		final ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) return;
		if (world != level) {
			ACTIVE.clear();
			world = level;
		}
		if (effect.kind() < 0 || effect.kind() > 7
				|| !finite(effect.origin()) || !finite(effect.direction())
				|| !Double.isFinite(effect.radius())) return;
		// Deduplicates: an entry with the same start value, the same kind and an origin closer
		// than 0.2 blocks (squared 0.04) counts as a repeat and is ignored.
		for (final Animation animation : ACTIVE) {
			if (animation.start() == level.m_46467_() && animation.effect().kind() == effect.kind()
					&& animation.effect().origin().m_82557_(effect.origin()) < 0.04) return;
		}
		if (ACTIVE.size() >= 128) ACTIVE.remove(0);
		// Radius is clamped to 0.2–32 and duration to 6–100; for example, radius 50 becomes 32 and
		// duration 2 becomes 6, which keeps the division by duration in render away from zero.
		ACTIVE.add(new Animation(new SpellMeshNetwork.Effect(effect.kind(), effect.origin(),
				effect.direction(), Math.max(.2, Math.min(32, effect.radius())),
				Math.max(6, Math.min(100, effect.duration()))), level.m_46467_()));
	}

	private static boolean finite(final Vec3 v) {
		return Double.isFinite(v.f_82479_) && Double.isFinite(v.f_82480_) && Double.isFinite(v.f_82481_);
	}

	@SubscribeEvent
	public static void tick(final TickEvent.ClientTickEvent event) {
		// Runs only in the END phase, so the work happens once per tick.
		if (event.phase != TickEvent.Phase.END) return;
		final ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level != world) {
			ACTIVE.clear();
			world = level;
		}
		if (level != null)
			ACTIVE.removeIf(a -> level.m_46467_() - a.start() >= a.effect().duration());
	}

	@SubscribeEvent
	public static void render(final RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()
				|| world == null) return;
		final Vec3 camera = event.getCamera().m_90583_();
		final PoseStack pose = event.getPoseStack();
		// The push here is balanced by the pop in finally, which restores the stack even if
		// drawing throws.
		pose.m_85836_();
		// Translating by the negated camera position lets world coordinates go straight into
		// vertices.
		pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
		final Matrix4f matrix = pose.m_85850_().m_252922_();
		final VertexConsumer sink = BUFFERS.m_6299_(MeshType.GLOW);
		try {
			for (final Animation a : ACTIVE) {
				final SpellMeshNetwork.Effect e = a.effect();
				// Skips effects more than 96 blocks from the camera, comparing squared distances.
				if (camera.m_82557_(e.origin()) > 96.0 * 96.0) continue;
				// The culling box is the origin plus or minus (radius + 12) on each axis, and
				// effects whose box is outside the frustum are skipped.
				final double bound = e.radius() + 12;
				if (!event.getFrustum().m_113029_(new AABB(
						e.origin().m_82492_(bound, bound, bound),
						e.origin().m_82520_(bound, bound, bound)))) continue;
				// Adding the partial tick makes age move smoothly between ticks.
				final double age = world.m_46467_() - a.start() + event.getPartialTick();
				final float p = (float) Math.max(0.0, Math.min(1.0, age / e.duration()));
				// Fade ramps up over the first 2 units of age, then falls with (1-p)^2; for
				// example, at age 10 with duration 20, p is 0.5 and fade is 1 × 0.25 = 0.25.
				final float fade = (float) Math.min(1.0, age / 2.0) * (1.0F - p) * (1.0F - p);
				draw(new Mesh(sink, matrix), e, p, fade, age);
			}
			BUFFERS.m_109912_(MeshType.GLOW);
		} finally {
			pose.m_85849_();
		}
	}

	/**
	 * Builds a frame from the direction. forward falls back to +Z when the direction is nearly
	 * zero, right (forward × UP) falls back to +X when forward is vertical, and vertical completes
	 * the triad. t is progress and alpha is the fade.
	 */
	private static void draw(final Mesh m, final SpellMeshNetwork.Effect e, final float t, final float alpha, final double age) {
		final Vec3 o = e.origin();
		final Vec3 forward = e.direction().m_82556_() < 1.0E-3 ? Z : e.direction().m_82541_();
		Vec3 right = forward.m_82537_(UP);
		right = right.m_82556_() < 1.0E-3 ? X : right.m_82541_();
		final Vec3 vertical = right.m_82537_(forward).m_82541_();
		final double r = e.radius();
		final int blood = 0xE32652, pink = 0xFFA0BA, violet = 0x9B54FF, pale = 0xE4C9FF;
		switch (e.kind()) {
		// Kind 3 draws three expanding floor rings, a growing sigil, and six pillars at radius 1.2
		// that shorten as t rises.
		case 3 -> {
			final Vec3 floor = o.m_82520_(0, .06, 0);
			for (int j = 0; j < 3; j++) {
				// Each ring starts 0.19 of progress later than the previous one; at t = 0.5, ring
				// 2 has u = 0.75 - 0.38 = 0.37.
				final double u = Math.max(0, Math.min(1, t * 1.5 - j * .19));
				if (u > 0) m.arc(floor.m_82520_(0, j * .1, 0), X, Z, .35 + r * u, .025 + .12 * (1 - u), 0, Math.PI * 2, j == 1 ? pink : blood, alpha * (float) (1 - u * .6));
			}
			sigil(m, floor, 1.1 + 1.4 * t, age * .025, blood, alpha * .7F);
			for (int j = 0; j < 6; j++) {
				final double a = j * Math.PI / 3;
				final Vec3 base = floor.m_82520_(Math.cos(a) * 1.2, 0, Math.sin(a) * 1.2);
				m.ribbon(base, base.m_82520_(0, 2.4 * (1 - t), 0), new Vec3(Math.cos(a) * .035, 0, Math.sin(a) * .035), pink, alpha * .5F);
			}
		}
		// Kind 4 contracts: the sigil and ring radius shrink from r + 0.2 to 0.2 while three
		// spiral strands wind around the origin.
		case 4 -> {
			final double shrink = r * (1 - t) + .2;
			final Vec3 floor = o.m_82520_(0, -.2, 0);
			sigil(m, floor, shrink, age * .065, blood, alpha);
			m.arc(o.m_82520_(0, .3 + 1.5 * t, 0), X, Z, shrink * .7, .065, 0, Math.PI * 2, pink, alpha);
			for (int j = 0; j < 3; j++) {
				Vec3 prev = null;
				for (int i = 0; i <= 44; i++) {
					// Each strand has 44 segments over 1.5 turns (3π), is offset 120° from the
					// others and spins with age, and its radius narrows to 45% at the top.
					final double u = i / 44.0, a = u * Math.PI * 3 + j * Math.PI * 2 / 3 + age * .12;
					final Vec3 next = o.m_82520_(Math.cos(a) * shrink * (1 - u * .55), u * 2.4 - .2, Math.sin(a) * shrink * (1 - u * .55));
					if (prev != null) m.ribbon(prev, next, UP.m_82490_(.045), blood, alpha * .7F);
					prev = next;
				}
			}
		}
		// Kinds 1 and 2 project forward from a point 1.5 ahead of the origin; kind 2 uses violet
		// and adds two spiral strands.
		case 1, 2 -> {
			final boolean erosion = e.kind() == 2;
			final int color = erosion ? violet : blood;
			final Vec3 start = o.m_82549_(forward.m_82490_(1.5));
			final double reach = Math.max(.5, r - 1.5);
			// Ease-out cubic: at t = 0.5 the tip has covered 1 - 0.125 = 0.875 of the reach.
			final double progress = 1 - Math.pow(1 - t, 3);
			final Vec3 tip = start.m_82549_(forward.m_82490_(reach * progress));
			m.arc(tip, right, vertical, .5 + reach * .3 * progress, .09, 0, Math.PI * 2, color, alpha);
			for (int j = -1; j <= 1; j++) {
				final Vec3 end = tip.m_82549_(right.m_82490_(j * reach * .32 * progress));
				final Vec3 side = vertical.m_82490_(.045);
				m.ribbon(start, end, side, color, alpha * .65F);
			}
			final Vec3 floor = start.m_82520_(0, -.7, 0);
			// An arc from π/4 to 3π/4 in the right/forward plane forms a fan on the floor; because
			// it spans less than 6 radians, it tapers.
			m.arc(floor, right, forward, reach * progress, .075, Math.PI * .25, Math.PI * .75, color, alpha);
			// The two floor ribbons run at ±45° from forward, and 0.71 on each axis makes each
			// about reach × progress long.
			m.ribbon(floor, floor.m_82549_(forward.m_82490_(reach * .71 * progress)).m_82549_(right.m_82490_(reach * .71 * progress)), UP.m_82490_(.035), color, alpha * .65F);
			m.ribbon(floor, floor.m_82549_(forward.m_82490_(reach * .71 * progress)).m_82546_(right.m_82490_(reach * .71 * progress)), UP.m_82490_(.035), color, alpha * .65F);
			if (erosion) for (int j = 0; j < 2; j++) {
				Vec3 prev = start;
				for (int i = 1; i <= 40; i++) {
					final double u = i / 40.0, a = u * Math.PI * 4 - age * .18 + j * Math.PI;
					final Vec3 next = start.m_82549_(forward.m_82490_(reach * progress * u)).m_82549_(right.m_82490_(Math.cos(a) * u * .75)).m_82549_(vertical.m_82490_(Math.sin(a) * u * .75));
					m.ribbon(prev, next, vertical.m_82490_(.045), j == 0 ? violet : pale, alpha * .65F);
					prev = next;
				}
			}
		}
		case 5 -> {
			// Kind 5 draws a single dim sigil that shrinks to half the radius and turns the
			// opposite way.
			sigil(m, o.m_82520_(0, -.18, 0), r * (1 - .5 * t), -age * .04, 0x80354C, alpha * .6F);
		}
		// Kinds 6 and 7 draw two perpendicular vertical rings growing from 0.4r to 1.4r, plus an X
		// of two ribbons in the XY plane; kind 7 uses violet and pale.
		case 6, 7 -> {
			final int color = e.kind() == 7 ? violet : blood;
			m.arc(o, X, UP, r * (.4 + t), .06 * (1 - t) + .015, 0, Math.PI * 2, color, alpha);
			m.arc(o, Z, UP, r * (.4 + t), .045, 0, Math.PI * 2, color, alpha * .7F);
			m.ribbon(o.m_82520_(-r * .6, -r * .6, 0), o.m_82520_(r * .6, r * .6, 0), X.m_82490_(.035), e.kind() == 7 ? pale : pink, alpha);
			m.ribbon(o.m_82520_(-r * .6, r * .6, 0), o.m_82520_(r * .6, -r * .6, 0), X.m_82490_(.035), color, alpha);
		}
		// Kind 0 passes accept but draws nothing here.
		default -> {
		}
		}
	}

	/**
	 * Draws an outer ring, a fainter inner ring at 0.76 of the radius, and six chords that each
	 * span 120° between points on a 0.8-radius circle, forming a hexagram turned by rotation.
	 */
	private static void sigil(final Mesh m, final Vec3 o, final double radius, final double rotation, final int color, final float alpha) {
		m.arc(o, X, Z, radius, .055, 0, Math.PI * 2, color, alpha);
		m.arc(o.m_82520_(0, .012, 0), X, Z, radius * .76, .025, 0, Math.PI * 2, color, alpha * .65F);
		for (int j = 0; j < 6; j++) {
			final double a = rotation + j * Math.PI / 3, b = a + Math.PI * 2 / 3;
			m.ribbon(o.m_82520_(Math.cos(a) * radius * .8, .025, Math.sin(a) * radius * .8), o.m_82520_(Math.cos(b) * radius * .8, .025, Math.sin(b) * radius * .8), new Vec3(Math.cos(a) * .025, 0, Math.sin(a) * .025), color, alpha * .7F);
		}
	}

	private record Mesh(VertexConsumer sink, Matrix4f matrix) {
		/**
		 * The colour is unpacked from 0xRRGGBB into 0–1 floats, and alpha is clamped to 0–1, so
		 * caller values above 1 saturate.
		 */
		void vertex(final Vec3 p, final int c, final float a) {
			sink.m_252986_(matrix, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
					.m_85950_(((c >> 16) & 255) / 255.0F, ((c >> 8) & 255) / 255.0F, (c & 255) / 255.0F, Math.max(0, Math.min(1, a))).m_5752_();
		}
		/**
		 * The four vertices, in order a, b, c, d, make one quad in QUADS mode.
		 */
		void quad(final Vec3 a, final Vec3 b, final Vec3 c, final Vec3 d, final int rgb, final float alpha) {
			vertex(a, rgb, alpha);
			vertex(b, rgb, alpha);
			vertex(c, rgb, alpha);
			vertex(d, rgb, alpha);
		}
		/**
		 * The quad runs from a to b, offset by ±width on each side; width must not be parallel to
		 * b - a, or the ribbon collapses to a line.
		 */
		void ribbon(final Vec3 a, final Vec3 b, final Vec3 width, final int color, final float alpha) {
			quad(a.m_82546_(width), a.m_82549_(width), b.m_82549_(width), b.m_82546_(width), color, alpha);
		}
		private static double bladeHeight(final double band) {
			return Math.sin(Math.PI * Math.max(0, Math.min(1, band / 1.1)));
		}
		/**
		 * Draws 48 segments between the start and end angles in the u/v plane; each segment has a
		 * solid band at r ± w and a faint halo out to r + 3w at 14% alpha.
		 */
		void arc(final Vec3 o, final Vec3 u, final Vec3 v, final double r, final double w, final double start, final double end, final int color, final float alpha) {
			final int steps = 48;
			for (int i = 0; i < steps; i++) {
				final double a = start + (end - start) * i / steps, b = start + (end - start) * (i + 1) / steps;
				// Arcs spanning less than 6 radians (less than a full turn) taper with a sine so
				// their ends reach zero width, while full rings keep a constant width.
				final double taper = end - start < 6 ? Math.sin(Math.PI * (i + .5) / steps) : 1;
				final Vec3 ra = u.m_82490_(Math.cos(a)).m_82549_(v.m_82490_(Math.sin(a))), rb = u.m_82490_(Math.cos(b)).m_82549_(v.m_82490_(Math.sin(b)));
				final double width = w * taper;
				quad(o.m_82549_(ra.m_82490_(r - width)), o.m_82549_(ra.m_82490_(r + width)), o.m_82549_(rb.m_82490_(r + width)), o.m_82549_(rb.m_82490_(r - width)), color, alpha);
				quad(o.m_82549_(ra.m_82490_(r + width)), o.m_82549_(ra.m_82490_(r + width * 3)), o.m_82549_(rb.m_82490_(r + width * 3)), o.m_82549_(rb.m_82490_(r + width)), color, alpha * .14F);
			}
		}
	}

	/**
	 * Subclassing RenderType gives access to its protected factory and state fields used to build
	 * GLOW.
	 */
	private static final class MeshType extends RenderType {
		private MeshType() {
			super("eternity_mesh_unused", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false, () -> {
			}, () -> {
			});
		}

		/**
		 * Built once when the class loads, with a buffer size of 65536 and QUADS mode; BUFFERS
		 * hands out this single type to every effect in a frame.
		 */
		static final RenderType GLOW = m_173215_(
				"eternity_spell_mesh", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 65536, false, true,
				RenderType.CompositeState.m_110628_().m_173292_(MeshType.f_173104_).m_110685_(MeshType.f_110135_).m_110661_(MeshType.f_110110_).m_110663_(MeshType.f_110113_).m_110687_(MeshType.f_110115_).m_110691_(false));
	}
}
