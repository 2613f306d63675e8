/*
 * Renders a NebulaEffect entity as translucent coloured geometry whose shape is chosen by
 * effect.kind(), with values 0 to 8 each handled in the switch. Progress p is age over duration,
 * and a shared fade factor dims most shapes as the effect nears its end. Kind 0 also draws a
 * textured sphere with CORE, and kind 8 is moved and turned along its beam before drawing. The
 * helpers rim, sweep, fracture, lance and tube all write groups of four vertices through polar and
 * vertex into the one ASTRAL consumer. Where they land depends on the pose-stack transforms each
 * kind applies first.
 */
package cn.ixvemex.generated.bossawakeningbd19.client;

import cn.ixvemex.generated.bossawakeningbd19.NebulaEffect;
import cn.ixvemex.generated.mod4a201094.LawEaterRenderTypes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NebulaEffectRenderer extends EntityRenderer<NebulaEffect> {
   /**
    * Full turn in radians, used to space arms and segments evenly around a circle.
    */
   private static final float TAU = (float) (Math.PI * 2);
   private static final int ICE = 13167359;
   private static final int ROSE = 16014213;
   private static final int PEARL = 16770242;
   /**
    * Texture for kind 0's central sphere; it is also what m_5478_ reports for every effect.
    */
   private static final ResourceLocation CORE = new ResourceLocation("eternity", "textures/entity/nebula_hole.png");

   public NebulaEffectRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   @Override
   public ResourceLocation m_5478_(NebulaEffect effect) {
      return CORE;
   }

   @Override
   public boolean m_5523_(NebulaEffect effect, Frustum f, double x, double y, double z) {
      // Starts from the entity's box; kind 8 changes it by the beam offset at partial tick 1.0 so
      // the beam's far part is included.
      AABB b = effect.m_20191_();
      if(effect.kind() == 8) {
         b = b.m_82369_(effect.beamOffset(1.0f));
      }

      // The box is widened by radius + 2 sideways and 10 vertically, so rims larger than the
      // entity box are not dropped early.
      return effect.m_6783_(effect.m_20275_(x, y, z)) && f.m_113029_(b.m_82377_(effect.radius() + 2.0f, 10.0, effect.radius() + 2.0f));
   }

   @Override
   public void m_7392_(NebulaEffect effect, float yaw, float pt, PoseStack s, MultiBufferSource bs, int light) {
      // All timing below is in ticks including the partial tick, so animation stays smooth between
      // ticks.
      float age = effect.age(pt);
      float life = effect.duration();
      float p = age / life;
      float r = effect.radius();
      // Nothing is drawn once progress reaches 1, so no later formula sees p ≥ 1.
      if(p >= 1.0f) {
         return;
      }

      // Fade window is 5 ticks or 40% of life, whichever is shorter: life 20 and age 17 give 3/5 =
      // 0.6, while life 5 uses a 2-tick window.
      float fade = Mth.m_14036_((life - age) / Math.min(5.0f, life * 0.4f), 0.0f, 1.0f);
      // Per-entity angle offset from the id, between 0 and 28 × 0.83 = 23.24 rad, so effects of
      // the same kind don't line up.
      float phase = (effect.m_19879_() % 29) * 0.83f;
      // Base colour for the wide shapes, one of two literals depending on red(); hot is the bright
      // accent from PEARL or ICE.
      int invocation = effect.red() ? 15945049 : 8549101;
      int hot = effect.red() ? PEARL : ICE;
      // Opens an outer pose level that the last call of the method closes, undoing every per-kind
      // translation and rotation.
      s.m_85836_();
      if(effect.kind() == 0) {
         s.m_85836_();
         s.m_85837_(0.0, 1.65, 0.0);
         // The sphere shrinks only in the last 4 ticks: life 40 and age 38 give radius 0.57 × 0.5
         // = 0.285.
         sphere(s, bs.m_6299_(RenderType.m_110446_(CORE)), 0.57f * Math.min(1.0f, (life - age) / 4.0f), age);
         s.m_85849_();
      }

      if(effect.kind() == 8) {
         Vec3 o = effect.beamOffset(pt);
         s.m_85837_(o.f_82479_, o.f_82480_, o.f_82481_);
         // Yaw and then pitch of the entity orient the beam; this order must match the offset
         // placed just above.
         s.m_252781_(Axis.f_252436_.m_252977_(-effect.m_146908_()));
         s.m_252781_(Axis.f_252529_.m_252977_(effect.m_146909_()));
      }

      VertexConsumer vc = bs.m_6299_(LawEaterRenderTypes.ASTRAL);
      // Kinds outside 0 to 8 match no case, so for them only the outer pose level is opened and
      // closed.
      switch(effect.kind()) {
         case 0:
            rim(s, vc, r, 0.13f, 0.08f, 0.12f, invocation, 0.33f * fade);
            for(int i = 0; i < 3; ++i) {
               // Three arms 120° apart, all turning backwards at 0.048 rad per tick.
               float offset = phase + i * TAU / 3.0f - age * 0.048f;
               sweep(s, vc, offset, 5.2f, r - 0.08f, 0.54f, 0.1f, 1.64f, 0.33f, invocation, 0.44f * fade, 40);
               // cp loops from 0 to 1 every about 41.7 ticks, staggered 0.31 per arm, moving a
               // short hot streak from r − 0.08 toward 0.54 while it climbs.
               float cp = (age * 0.024f + i * 0.31f) % 1.0f;
               sweep(s, vc, offset + cp * 3.6f, 1.3f, Mth.m_14179_(cp * 0.69f, r - 0.08f, 0.54f),
                     Mth.m_14179_(cp * 0.69f + 0.25f, r - 0.08f, 0.54f), 0.1f + 1.06f * cp, 0.49f + 1.06f * cp, 0.1f, hot, 0.72f * fade, 12);
            }

            // Lifts to the sphere's height and tilts 21°; no matching level is closed here, so
            // this stays in force until the outer close.
            s.m_85837_(0.0, 1.65, 0.0);
            s.m_252781_(Axis.f_252403_.m_252977_(21.0f));
            rim(s, vc, 1.13f, 0.55f, 0.0f, 0.06f, invocation, 0.68f * fade);
            rim(s, vc, 0.73f, 0.12f, 0.07f, 0.09f, hot, 0.85f * fade);
            break;
         case 1:
            float open = 1.0f - p;
            // Opening radius eases out: p = 0.5 gives open = 0.5 and opening = 0.75 r, while the
            // lances shrink with open.
            float opening = r * (1.0f - open * open);
            rim(s, vc, Math.max(0.16f, opening), 0.38f, 0.07f, 0.24f * open, invocation, 0.8f * fade);
            s.m_85836_();
            s.m_252781_(Axis.f_252436_.m_252961_(phase));
            s.m_252781_(Axis.f_252403_.m_252977_(-16.0f));
            lance(s, vc, 5.8f * open, 0.47f * open, invocation, 0.65f * fade);
            lance(s, vc, 3.7f * open, 0.19f * open, hot, 0.9f * fade);
            s.m_85849_();
            // Seven cracks spaced 2π/7, each with length scaled by 0.68 + 0.3 · sin(21 i) so they
            // are not all equal.
            for(int i = 0; i < 7; ++i) {
               s.m_85836_();
               s.m_252781_(Axis.f_252436_.m_252961_(phase + i * TAU / 7.0f));
               fracture(s, vc, opening * (0.68f + 0.3f * Mth.m_14031_(i * 21.0f)), 0.11f * open, hot, 0.79f * fade);
               s.m_85849_();
            }
            break;
         case 2:
            // Sawtooth from 1 down to 0 every 20 ticks: age 25 gives 0.75; it is squared for the
            // outer glow.
            float beat = 1.0f - (age % 20.0f) / 20.0f;
            rim(s, vc, r, 0.18f, 0.08f, 0.19f, 16014213, 0.53f * fade);
            for(int i = 0; i < 6; ++i) {
               float offset = phase + i * TAU / 6.0f;
               sweep(s, vc, offset, 0.81f, r * 0.94f, r * 0.61f, 0.09f, 0.31f + 0.12f * Mth.m_14031_(age * 0.09f + i), 0.55f, 16014213,
                     (0.24f + 0.23f * beat * beat) * fade, 12);
               sweep(s, vc, offset + 0.81f, -0.45f, r * 0.61f, r * 0.18f, 0.31f, 0.09f, 0.18f, invocation, (0.33f + 0.22f * beat) * fade, 10);
            }
            break;
         case 3:
            // Squared falloff pulls the arms inward fast at first: p = 0.5 gives a quarter of the
            // radius.
            float pull = (1.0f - p) * (1.0f - p);
            for(int i = 0; i < 7; ++i) {
               // Arms also turn 0.65 rad over the whole life.
               float a = phase + i * TAU / 7.0f + p * 0.65f;
               sweep(s, vc, a, 1.25f, r * pull + 0.18f, r * pull * 0.34f + 0.08f, 0.14f, 0.35f + p * 0.78f, 0.34f, invocation, 0.78f * fade, 16);
               sweep(s, vc, a + 1.0f, 0.25f, r * pull * 0.47f + 0.1f, r * pull * 0.34f + 0.08f, 0.31f + p * 0.6f, 0.35f + p * 0.78f, 0.13f, hot, 0.76f * fade, 5);
            }
            break;
         case 4:
            float wave = r * p;
            // The band keeps the inner edge at wave − 1 once wave passes 1: wave 3 gives band 2
            // and inner 2; wave 0.5 gives inner 0.
            rim(s, vc, wave + 1.0f, wave + 1.0f - Math.max(0.0f, wave - 1.0f), 0.09f, 0.42f, invocation, 0.56f * fade);
            rim(s, vc, wave + 0.18f, 0.25f, 0.48f, 0.54f, hot, 0.9f * fade);
            for(int i = 0; i < 8; ++i) {
               sweep(s, vc, i * TAU / 8.0f + phase, 0.51f, wave + 0.16f, wave + 0.16f, 0.48f, 0.48f, 0.15f, hot, 0.57f * fade, 8);
            }
            break;
         case 5:
            float ripple = 1.0f - p;
            for(int i = 0; i < 6; ++i) {
               s.m_85836_();
               s.m_252781_(Axis.f_252436_.m_252961_(phase + i * TAU / 6.0f));
               fracture(s, vc, r * (1.0f - ripple * ripple), Math.min(0.23f, r * 0.14f) * ripple, hot, fade);
               s.m_85849_();
            }
            // Rim grows from 0.55 r to r as the cracks lengthen.
            rim(s, vc, r * (0.55f + 0.45f * p), Math.min(0.52f, r * 0.3f), 0.09f, ripple * 0.49f + 0.09f, invocation, 0.7f * fade);
            break;
         case 6:
            rim(s, vc, r, 0.22f, 0.09f, 0.14f, 16014213, 0.39f);
            // World time modulo 1200 plus the partial tick gives a phase with a 120-tick period.
            // Because 1200 is a multiple of 120, the wrap causes no jump.
            float clock = ((float)(effect.m_9236_().m_46467_() % 1200L) + pt) * TAU / 120.0f;
            for(int i = 0; i < 16; ++i) {
               float a = i * TAU / 16.0f;
               // Each of 16 ticks pulses with a phase shift of 2a, so the brightness wave runs
               // around the ring.
               sweep(s, vc, a, 0.11f, r - 0.12f, r - 0.12f, 0.17f, 0.24f, 0.26f, 16014213, 0.43f + 0.17f * Mth.m_14089_(clock - 2.0f * a), 5);
            }
            break;
         case 7:
            s.m_252781_(f_114476_.m_253208_());
            s.m_252781_(Axis.f_252403_.m_252961_(phase));
            // Length goes from 1.45 r at start to 0.45 r at the end; the four 90° turns add up,
            // giving a cross of alternating long and short spikes.
            float len = r * (1.45f - p);
            for(int i = 0; i < 4; ++i) {
               s.m_252781_(Axis.f_252403_.m_252977_(90.0f));
               lance(s, vc, len * (i % 2 == 0 ? 1.4f : 0.8f), len * 0.13f, hot, 0.9f * fade);
            }
            break;
         case 8:
            // charge rises from 0 to 1 over the first 12 ticks.
            float charge = Math.min(1.0f, age / 12.0f);
            s.m_85836_();
            s.m_252781_(Axis.f_252529_.m_252977_(90.0f));
            // The mouth ring narrows from 1.26 to 0.51 as charge completes.
            float mouth = 0.51f + 0.75f * (1.0f - charge);
            for(int i = 0; i < 3; ++i) {
               sweep(s, vc, i * TAU / 3.0f + age * 0.13f, 1.56f, mouth, mouth * 0.86f, 0.0f, 0.14f, 0.17f, hot, (0.4f + 0.5f * charge) * fade, 14);
            }

            // The beam only appears after the 12-tick charge; before that a small growing lance is
            // drawn instead.
            if(age >= 12.0f) {
               // Beam strength drops to 0 over the last 5 ticks of life.
               float beam = Mth.m_14036_((life - age) / 5.0f, 0.0f, 1.0f);
               // Three nested tubes of length r, widest and faintest outside and thinnest and
               // brightest in the hot core.
               tube(s, vc, r, 1.57f * beam, invocation, 0.12f * beam, age);
               tube(s, vc, r, 0.49f * beam, invocation, 0.6f * beam, age);
               tube(s, vc, r, 0.19f * beam, hot, 0.93f * beam, age);
               for(int i = 0; i < 2; ++i) {
                  sweep(s, vc, i * (float)Math.PI - age * 0.19f, 9.0f, 0.81f, 0.44f, 0.1f, r - 0.08f, 0.14f, hot, 0.67f * beam, 48);
               }
            } else {
               lance(s, vc, 0.22f + 0.65f * charge, 0.13f + 0.2f * charge, hot, 0.75f);
            }

            s.m_85849_();
      }

      s.m_85849_();
   }

   private static void vertex(PoseStack s, VertexConsumer c, float x, float y, float z, int color, float a) {
      // Colour is split into 8-bit red, green and blue by shifts. The alpha is bounded by
      // Mth.m_14036_ with limits 0 and 1 and then scaled to 0..255.
      c.m_252986_(s.m_85850_().m_252922_(), x, y, z)
         .m_6122_(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, (int)(255.0f * Mth.m_14036_(a, 0.0f, 1.0f)))
         .m_5752_();
   }

   private static void polar(PoseStack s, VertexConsumer c, float yaw, float r, float y, int color, float a) {
      // Maps angle and radius onto the x–z plane at height y, so every shape is drawn around the
      // local y-axis.
      vertex(s, c, Mth.m_14089_(yaw) * r, y, Mth.m_14031_(yaw) * r, color, a);
   }

   private static void rim(PoseStack s, VertexConsumer c, float r, float band, float y, float lift, int color, float a) {
      // Large rims (radius over 9) get 80 segments instead of 48 to keep the circle smooth.
      int n = r > 9.0f ? 80 : 48;
      for(int i = 0; i < n; ++i) {
         float y0 = i * TAU / n;
         float y1 = (i + 1) * TAU / n;
         // Inner radius is at least 0, so a band wider than the rim closes to the centre.
         float inner = Math.max(0.0f, r - band);
         polar(s, c, y0, r, y, color, a);
         polar(s, c, y1, r, y, color, a);
         // The inner edge sits at height lift with 9% alpha, so each quad fades from the outer
         // edge inward.
         polar(s, c, y1, inner, lift, color, a * 0.09f);
         polar(s, c, y0, inner, lift, color, a * 0.09f);
      }
   }

   private static void sweep(
      PoseStack s,
      VertexConsumer c,
      float start,
      float arc,
      float inner,
      float outer,
      float lift0,
      float lift1,
      float bulge,
      int color,
      float a,
      int n
   ) {
      // Each of the n quads covers one step of the arc. Radius and height move from inner to outer
      // and lift0 to lift1 across it.
      for(int i = 0; i < n; ++i) {
         float t0 = i / (float)n;
         float t1 = (i + 1) / (float)n;
         float y0 = start + t0 * arc;
         float y1 = start + t1 * arc;
         float in0 = Mth.m_14179_(t0, inner, outer);
         float in1 = Mth.m_14179_(t1, inner, outer);
         float up0 = Mth.m_14179_(t0, lift0, lift1);
         float up1 = Mth.m_14179_(t1, lift0, lift1);
         // The bulge follows sin(π t): zero at both ends and largest mid-arc, bowing the faint
         // edge outward.
         float delta0 = bulge * Mth.m_14031_((float)Math.PI * t0);
         float delta1 = bulge * Mth.m_14031_((float)Math.PI * t1);
         // The two bulged vertices carry 7% alpha while the other two are raised by 0.035 at full
         // alpha, giving a soft outer fringe.
         polar(s, c, y0, in0 + delta0, up0, color, a * 0.07f);
         polar(s, c, y1, in1 + delta1, up1, color, a * 0.07f);
         polar(s, c, y1, in1, up1 + 0.035f, color, a);
         polar(s, c, y0, in0, up0 + 0.035f, color, a);
      }
   }

   private static void fracture(PoseStack s, VertexConsumer c, float length, float width, int color, float a) {
      for(int i = 0; i < 3; ++i) {
         float t0 = (float)i / 3.0f;
         float t1 = (float)(i + 1) / 3.0f;
         // Bend offsets sideways by sin(2 i) × 6.7% of length, putting a fixed zig-zag in every
         // crack.
         float bend0 = Mth.m_14031_(i * 2.0f) * length * 0.067f;
         float bend1 = Mth.m_14031_((i + 1) * 2.0f) * length * 0.067f;
         // Width tapers from full at the base to 0 at the tip; one side has 20% alpha so the crack
         // looks lit from one edge.
         vertex(s, c, bend0 - width * (1.0f - t0), 0.12f, length * t0, color, a * 0.2f);
         vertex(s, c, bend0 + width * (1.0f - t0), 0.12f, length * t0, color, a);
         vertex(s, c, bend1 + width * (1.0f - t1), 0.12f, length * t1, color, a);
         vertex(s, c, bend1 - width * (1.0f - t1), 0.12f, length * t1, color, a * 0.2f);
      }
   }

   /**
    * Four faces around the y-axis, each from the base centre out to the widest point at 16% of the
    * length.
    */
   private static void lance(PoseStack s, VertexConsumer c, float length, float width, int color, float a) {
      for(int i = 0; i < 4; ++i) {
         float y0 = i * TAU / 4.0f;
         float y1 = (i + 1) * TAU / 4.0f;
         polar(s, c, y0, 0.0f, 0.0f, color, a);
         polar(s, c, y0, width, length * 0.16f, color, a * 0.8f);
         // The tip has alpha 0, so every face fades toward the end.
         polar(s, c, y0, 0.0f, length, color, 0.0f);
         polar(s, c, y1, width, length * 0.16f, color, a * 0.54f);
      }
   }

   private static void tube(PoseStack s, VertexConsumer c, float length, float r, int color, float a, float age) {
      for(int i = 0; i < 12; ++i) {
         float y0 = i * TAU / 12.0f;
         float y1 = (i + 1) * TAU / 12.0f;
         // Alpha ripples between 0.56 and 1.0 of a, following cos(2·angle − 0.16·age), so two
         // bright bands turn around the tube.
         float a0 = a * (0.78f + 0.22f * Mth.m_14089_(2.0f * y0 - age * 0.16f));
         float a1 = a * (0.78f + 0.22f * Mth.m_14089_(2.0f * y1 - age * 0.16f));
         polar(s, c, y0, r, 0.0f, color, a0);
         polar(s, c, y1, r, 0.0f, color, a1);
         // First quad is the side wall, with the far end at 85% of the base alpha.
         polar(s, c, y1, r, length, color, a1 * 0.85f);
         polar(s, c, y0, r, length, color, a0 * 0.85f);
         polar(s, c, y0, r, length, color, a0 * 0.85f);
         polar(s, c, y1, r, length, color, a1 * 0.85f);
         // The second quad joins the rim to the axis at the far end, closing the tube with a cap.
         polar(s, c, y1, 0.0f, length, color, a1);
         polar(s, c, y0, 0.0f, length, color, a0);
      }
   }

   private static void sphere(PoseStack s, VertexConsumer c, float r, float age) {
      // 12 latitude rows × 24 slices give 288 quads.
      for(int level = 0; level < 12; ++level) {
         for(int slice = 0; slice < 24; ++slice) {
            sphereVertex(s, c, slice / 24.0f, level / 12.0f, r, age);
            sphereVertex(s, c, (slice + 1) / 24.0f, level / 12.0f, r, age);
            sphereVertex(s, c, (slice + 1) / 24.0f, (level + 1) / 12.0f, r, age);
            sphereVertex(s, c, slice / 24.0f, (level + 1) / 12.0f, r, age);
         }
      }
   }

   private static void sphereVertex(PoseStack s, VertexConsumer c, float u, float v, float r, float age) {
      // Longitude turns 0.025 rad per tick, spinning the sampled texture over the surface.
      float yaw = u * TAU + age * 0.025f;
      float pitch = v * (float)Math.PI;
      float x = Mth.m_14031_(pitch) * Mth.m_14089_(yaw);
      float y = Mth.m_14089_(pitch);
      float z = Mth.m_14031_(pitch) * Mth.m_14031_(yaw);
      // Position is the unit direction times r and the normal is the unit direction. UV is 0.5 ±
      // 0.14 of that direction, so only the texture's centre is used.
      c.m_252986_(s.m_85850_().m_252922_(), x * r, y * r, z * r)
         .m_6122_(255, 255, 255, 255)
         .m_7421_(0.5f + x * 0.14f, 0.5f + y * 0.14f)
         .m_86008_(OverlayTexture.f_118083_)
         .m_85969_(15728880)
         .m_252939_(s.m_85850_().m_252943_(), x, y, z)
         .m_5752_();
   }
}
