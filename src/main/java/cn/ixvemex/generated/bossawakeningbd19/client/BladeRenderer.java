/*
 * Draws a blade entity in one of three looks chosen by its mode. Mode 3 draws only a fading cross,
 * mode 0 draws a short ribbon trail and a double crescent, and any other mode draws two ribbons
 * along the stored trail, spaced afterimages of the star_blade item and the spinning item itself.
 * Geometry is placed relative to the entity's interpolated current position, because trail points
 * are stored in world coordinates. orient and bladePose turn the pose to a direction, ribbon,
 * crescent and impact emit coloured quads through quad and vertex, and GhostConsumer tints item
 * vertices for the afterimages.
 */
package cn.ixvemex.generated.bossawakeningbd19.client;

import cn.ixvemex.generated.bossawakeningbd19.BladeEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class BladeRenderer extends EntityRenderer<BladeEntity> {
    /**
     * Registry id of the item drawn as the blade; when the lookup returns null, the non-zero modes
     * draw only their ribbons.
     */
    private static final ResourceLocation STAR = new ResourceLocation("eternity", "star_blade");
    private static final int FULL_BRIGHT = 15_728_880;
    private final ItemRenderer items;

    public BladeRenderer(EntityRendererProvider.Context context) {
        super(context);
        items = context.m_174025_();
    }

    @Override
    public ResourceLocation m_5478_(BladeEntity blade) {
        return TextureAtlas.f_118259_;
    }

    @Override
    public boolean m_5523_(BladeEntity blade, Frustum frustum, double x, double y, double z) {
        // The box is grown by 16 in every direction so that trails and afterimages drawn away from
        // the hitbox still count as visible.
        return blade.m_6783_(blade.m_20275_(x, y, z)) && frustum.m_113029_(blade.m_20191_().m_82400_(16.0));
    }

    @Override
    public void m_7392_(BladeEntity blade, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Tick age plus the partial fraction, so fades and spins advance smoothly between ticks.
        float age = blade.f_19797_ + partial;
        if (blade.mode() == 3) {
            impact(pose, buffers, age);
            return;
        }
        // Blends the three stored coordinates toward m_20182_() by the partial fraction; this
        // point is the origin that every later offset is measured from.
        Vec3 current = new Vec3(blade.f_19790_, blade.f_19791_, blade.f_19792_)
                .m_165921_(blade.m_20182_(), partial);
        // Slot 0 of the stored trail is replaced by the interpolated point and the rest are
        // copied, so an empty stored trail still gives one point.
        List<Vec3> trail = new ArrayList<>();
        trail.add(current);
        for (int i = 1; i < blade.trail.size(); i++) {
            trail.add(blade.trail.get(i));
        }
        // Heading comes from the two newest points, falling back to entity motion when there is
        // only one point.
        Vec3 velocity = trail.size() > 1 ? current.m_82546_(trail.get(1)) : blade.m_20184_();
        // A near-zero heading would make the atan2 angles in orient meaningless, so the look
        // vector is used instead.
        if (velocity.m_82556_() < 1.0E-8) {
            velocity = blade.m_20154_();
        }
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        Vec3 camera = f_114476_.f_114358_.m_90583_();
        if (blade.mode() == 0) {
            // Full strength until age 14, then linear to zero: age 16 gives (18 - 16) / 4 = 0.5,
            // and age 18 or later gives 0.
            float fade = Math.min(1.0F, Math.max(0.0F, (18.0F - age) / 4.0F));
            // In this mode the crescent always faces the blade's rotation angles, whatever the
            // trail says.
            velocity = Vec3.m_82498_(blade.m_146909_(), yaw);
            // Only the newest seven points are used, which keeps this ribbon short.
            ribbon(pose, consumer, trail.subList(0, Math.min(7, trail.size())),
                    current, camera, 0.12, 0.55F, 0.18F, 1.0F, 0.36F * fade);
            pose.m_85836_();
            orient(pose, velocity);
            // A wide, faint violet band is drawn first, then a thin, near-white edge just inside
            // the same radius.
            crescent(pose, consumer, 1.05, 0.23, 0.58F, 0.18F, 1.0F, 0.50F * fade);
            crescent(pose, consumer, 1.02, 0.065, 0.94F, 0.82F, 1.0F, 0.95F * fade);
            pose.m_85849_();
        } else {
            // A wide, dim ribbon and then a narrow, bright core over the same points.
            ribbon(pose, consumer, trail, current, camera, 0.30, 0.58F, 0.13F, 1.0F, 0.55F);
            ribbon(pose, consumer, trail, current, camera, 0.055, 0.95F, 0.78F, 1.0F, 0.95F);
            Item item = ForgeRegistries.ITEMS.getValue(STAR);
            if (item == null) {
                return;
            }
            ItemStack stack = new ItemStack(item);
            // Faded afterimages of the blade along the trail
            for (int i = Math.min(14, trail.size() - 2); i >= 2; i -= 2) {
                Vec3 position = trail.get(i).m_165921_(trail.get(i - 1), partial);
                Vec3 direction = trail.get(i - 1).m_82546_(trail.get(i + 1));
                if (direction.m_82556_() < 1.0E-8) {
                    continue;
                }
                // Older images are fainter: i = 2 gives 0.42 and i = 14 gives 0.06.
                float alpha = 0.48F * (1.0F - i / 16.0F);
                pose.m_85836_();
                Vec3 offset = position.m_82546_(current);
                pose.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
                // Each image's spin lags the live blade by i ticks.
                bladePose(pose, direction, age - i, 0.85F);
                VertexConsumer ghost = new GhostConsumer(
                        buffers.m_6299_(RenderType.m_110473_(TextureAtlas.f_118259_)), alpha);
                // Shifts by half a unit on each axis so the item model sits centred on the pivot.
                pose.m_85837_(-0.5, -0.5, -0.5);
                items.m_115189_(items.m_174264_(stack, blade.m_9236_(), null, blade.m_19879_()),
                        stack, FULL_BRIGHT, OverlayTexture.f_118083_, pose, ghost);
                pose.m_85849_();
            }
            pose.m_85836_();
            bladePose(pose, velocity, age, 0.85F);
            // The live blade uses the given buffers directly, so it is not tinted.
            items.m_269128_(stack, ItemDisplayContext.NONE, FULL_BRIGHT,
                    OverlayTexture.f_118083_, pose, buffers, blade.m_9236_(), blade.m_19879_());
            pose.m_85849_();
        }
    }

    /**
     * Yaw from atan2(x, z), then pitch from the vertical part over the horizontal length.
     */
    private static void orient(PoseStack pose, Vec3 velocity) {
        pose.m_252781_(Axis.f_252436_.m_252961_((float) Math.atan2(velocity.f_82479_, velocity.f_82481_)));
        pose.m_252781_(Axis.f_252529_.m_252961_((float) -Math.atan2(velocity.f_82480_,
                Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_))));
    }

    /**
     * Spins 27 degrees per tick around the heading, so age 10 gives 270 degrees, before the fixed
     * 90 and 45 degree turns that lay the item along it.
     */
    private static void bladePose(PoseStack pose, Vec3 velocity, float age, float scale) {
        orient(pose, velocity);
        pose.m_252781_(Axis.f_252403_.m_252977_(age * 27.0F));
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        pose.m_85841_(scale, scale, scale);
    }

    private static void crescent(PoseStack pose, VertexConsumer consumer, double radius, double width,
                                 float red, float green, float blue, float alpha) {
        // The 24 segments sweep the angle from -1.3 to +1.3 radians, and the width follows a sine
        // that is zero at both tips and full at the middle.
        int segments = 24;
        for (int i = 0; i < segments; i++) {
            double a0 = (i / (double) segments - 0.5) * 2.6;
            double a1 = ((i + 1.0) / segments - 0.5) * 2.6;
            double w0 = width * Math.sin((i / (double) segments) * Math.PI);
            double w1 = width * Math.sin(((i + 1.0) / segments) * Math.PI);
            Vec3 p0 = arc(a0, radius);
            Vec3 p1 = arc(a1, radius);
            Vec3 p2 = arc(a1, radius - w1);
            Vec3 p3 = arc(a0, radius - w0);
            quad(pose, consumer, p0, p1, p2, p3, red, green, blue, alpha);
            // Each quad is emitted again with reversed winding so the crescent shows from both
            // sides.
            quad(pose, consumer, p3, p2, p1, p0, red, green, blue, alpha);
        }
    }

    private static Vec3 arc(double angle, double radius) {
        // The small vertical term tilts the arc, raising one tip and lowering the other.
        return new Vec3(Math.sin(angle) * radius, Math.sin(angle) * 0.10, Math.cos(angle) * radius);
    }

    private void impact(PoseStack pose, MultiBufferSource buffers, float age) {
        // Fades to zero at age 9 while it grows: age 5 gives alpha 0.44, half-length 1.25 and
        // half-width about 0.04.
        float alpha = Math.max(0.0F, 1.0F - age / 9.0F);
        double length = 0.45 + age * 0.16;
        double width = 0.09 * alpha;
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        pose.m_85836_();
        // The rotation taken from f_114476_ is applied before the 45 degree turn, so the bars form
        // an X.
        pose.m_252781_(f_114476_.m_253208_());
        pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        // A second bar, turned 90 degrees from the first, completes the cross.
        for (int i = 0; i < 2; i++) {
            quad(pose, consumer, new Vec3(-length, -width, 0.0), new Vec3(length, -width, 0.0),
                    new Vec3(length, width, 0.0), new Vec3(-length, width, 0.0),
                    0.95F, 0.65F, 1.0F, alpha);
            pose.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        }
        pose.m_85849_();
    }

    private static void ribbon(PoseStack pose, VertexConsumer consumer, List<Vec3> points, Vec3 origin,
                               Vec3 camera, double width, float red, float green, float blue, float alpha) {
        for (int i = 0; i + 1 < points.size(); i++) {
            Vec3 a = points.get(i);
            Vec3 b = points.get(i + 1);
            Vec3 direction = a.m_82546_(b);
            if (direction.m_82556_() < 1.0E-8) {
                continue;
            }
            // The side vector is perpendicular to both the segment and the line to the camera, so
            // the strip spreads across the view.
            Vec3 side = direction.m_82537_(camera.m_82546_(a)).m_82541_();
            // Width falls linearly from 1 at the first point toward 0 at the end; with 7 points,
            // the segment at i = 3 has f0 of about 0.57.
            double f0 = 1.0 - i / (double) points.size();
            double f1 = 1.0 - (i + 1.0) / points.size();
            Vec3 s0 = side.m_82490_(width * f0);
            Vec3 s1 = side.m_82490_(width * f1);
            // Subtracting origin makes world points relative to the entity.
            Vec3 p0 = a.m_82549_(s0).m_82546_(origin);
            Vec3 p1 = b.m_82549_(s1).m_82546_(origin);
            Vec3 p2 = b.m_82546_(s1).m_82546_(origin);
            Vec3 p3 = a.m_82546_(s0).m_82546_(origin);
            // Squaring makes the alpha drop faster than the width: f0 0.57 gives about 0.33.
            quad(pose, consumer, p0, p1, p2, p3, red, green, blue, alpha * (float) (f0 * f0));
        }
    }

    private static void quad(PoseStack pose, VertexConsumer consumer, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
                             float red, float green, float blue, float alpha) {
        vertex(pose, consumer, p0, red, green, blue, alpha);
        vertex(pose, consumer, p1, red, green, blue, alpha);
        vertex(pose, consumer, p2, red, green, blue, alpha);
        vertex(pose, consumer, p3, red, green, blue, alpha);
    }

    private static void vertex(PoseStack pose, VertexConsumer consumer, Vec3 point,
                               float red, float green, float blue, float alpha) {
        // Vertices are transformed by the current pose matrix, so every push and rotate before a
        // call applies.
        consumer.m_252986_(pose.m_85850_().m_252922_(), (float) point.f_82479_, (float) point.f_82480_,
                (float) point.f_82481_).m_85950_(red, green, blue, alpha).m_5752_();
    }

    // Passes vertices through, tinting the colour and scaling its alpha
    private static final class GhostConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float alpha;

        GhostConsumer(VertexConsumer delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
        }

        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // Red and green are scaled down and blue kept, which shifts the colour toward blue;
            // 255, 255, 255 with an alpha factor of 0.42 becomes 198, 158, 255, 107.
            delegate.m_6122_((int) (red * 0.78F), (int) (green * 0.62F), blue,
                    (int) (alpha * this.alpha));
            return this;
        }

        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        public void m_5752_() {
            delegate.m_5752_();
        }

        /**
         * This second colour entry point gets the same tint, so the result does not depend on
         * which one the item renderer calls.
         */
        public void m_7404_(int red, int green, int blue, int alpha) {
            delegate.m_7404_((int) (red * 0.78F), (int) (green * 0.62F), blue,
                    (int) (alpha * this.alpha));
        }

        public void m_141991_() {
            delegate.m_141991_();
        }
    }
}
