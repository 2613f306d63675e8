/*
 * Draws the spear projectile as its item model pointed along its current velocity, with a
 * two-layer fading trail behind it. Both parts use orient, which turns the pose's +Z axis toward
 * the normalized velocity, and fall back to +Z when the spear is nearly still. drawTrail builds
 * two crossing quads in the variant's color that fade to zero alpha two units back. The item is
 * then scaled up and drawn through the item renderer, each part inside its own push and pop.
 */
package com.brisarel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

/**
 * 锥形长矛投射物渲染：长矛物品模型加两层十字面片尾迹。
 */
public final class TaperedSpearRenderer extends EntityRenderer<TaperedSpearProjectile> {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    private final ItemRenderer itemRenderer;

    public TaperedSpearRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(TaperedSpearProjectile spear, float entityYaw, float partialTicks, PoseStack pose,
                        MultiBufferSource buffers, int packedLight) {
        Vec3 direction = spear.m_20184_();
        // Normalizing a near-zero vector would divide by almost zero, so a fixed +Z direction is
        // used instead.
        if (direction.m_82556_() < 1.0E-8D) direction = new Vec3(0.0D, 0.0D, 1.0D);
        else direction = direction.m_82541_();

        this.drawTrail(pose, buffers, direction, spear.creativeVersion());

        // The push and pop keep the item transforms out of the parent render call below.
        pose.m_85836_();
        orient(pose, direction);
        // 绕 X 轴立起模型，再绕 Z 轴转 45 度。
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        pose.m_85841_(1.65F, 1.65F, 1.65F);
        this.itemRenderer.m_269128_(spear.renderedItem(), ItemDisplayContext.NONE, packedLight,
            OverlayTexture.f_118083_, pose, buffers, spear.m_9236_(), spear.m_19879_());
        pose.m_85849_();

        super.m_7392_(spear, entityYaw, partialTicks, pose, buffers, packedLight);
    }

    private static void orient(PoseStack pose, Vec3 direction) {
        // Yaw from atan2(x, z) turns +Z toward the horizontal heading, then pitch from atan2(y,
        // horizontal length) tilts it. The minus sign is needed because a positive turn about X
        // tips +Z downward. Example: direction (1, 0, 0) gives a yaw of pi/2 and a pitch of 0.
        pose.m_252781_(Axis.f_252436_.m_252961_((float)Math.atan2(direction.f_82479_, direction.f_82481_)));
        pose.m_252781_(Axis.f_252529_.m_252961_((float)-Math.atan2(direction.f_82480_,
            Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_))));
    }

    private void drawTrail(PoseStack pose, MultiBufferSource buffers, Vec3 direction, boolean creative) {
        // Creative trails come out red and survival trails pale blue-green.
        float red = creative ? 1.0F : 0.42F;
        float green = creative ? 0.12F : 0.68F;
        float blue = creative ? 0.08F : 0.78F;
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        pose.m_85836_();
        orient(pose, direction);
        // After orient, -Z points backward, so the trail runs two units behind the spear.
        Vec3 end = new Vec3(0.0D, 0.0D, -2.0D);
        // The first pass draws the wider, fainter layer (half-width 0.085, alpha 0.62) and the
        // second the narrow, brighter core (0.035, 0.95). The 90-degree turn about Z between
        // passes puts the two quads on crossing diagonals.
        for (int i = 0; i < 2; i++) {
            float width = i == 0 ? 0.085F : 0.035F;
            quad(pose, out, new Vec3(-width, -width, 0.0D), new Vec3(width, width, 0.0D),
                end.m_82520_(width, width, 0.0D), end.m_82520_(-width, -width, 0.0D),
                red, green, blue, i == 0 ? 0.62F : 0.95F);
            pose.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        }
        pose.m_85849_();
    }

    private static void quad(PoseStack pose, VertexConsumer out, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float red, float green, float blue, float alpha) {
        vertex(pose, out, a, red, green, blue, alpha);
        vertex(pose, out, b, red, green, blue, alpha);
        // The two tail vertices get alpha 0, so each quad fades out toward the back.
        vertex(pose, out, c, red, green, blue, 0.0F);
        vertex(pose, out, d, red, green, blue, 0.0F);
    }

    private static void vertex(PoseStack pose, VertexConsumer out, Vec3 point,
                               float red, float green, float blue, float alpha) {
        // Each point goes through the pose's current matrix, so orient and the per-layer rotation
        // apply to it.
        out.m_252986_(pose.m_85850_().m_252922_(), (float)point.f_82479_, (float)point.f_82480_, (float)point.f_82481_)
            .m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(TaperedSpearProjectile entity) {
        return BLOCK_ATLAS;
    }
}
