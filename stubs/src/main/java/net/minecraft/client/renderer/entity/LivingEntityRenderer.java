// Stand-in for Minecraft's LivingEntityRenderer (not the real game): poses the model from the entity (body turn, death tip-over, scale), renders it and then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); } // addLayer

    @Override
    public M m_7200_() { return f_115290_; } // getModel

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        float bodyRot = entity.f_20883_;
        float netHeadYaw = Mth.m_14177_(entity.f_20885_ - bodyRot);
        float headPitch = entity.m_146909_();
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, pose, ageInTicks, bodyRot, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        f_115290_.m_6839_(entity, 0.0F, 0.0F, partialTick);
        f_115290_.m_6973_(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
        if (!entity.m_20145_()) {
            RenderType type = f_115290_.m_103119_(m_5478_(entity));
            f_115290_.m_7695_(pose, buffers.m_6299_(type), packedLight, m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : f_115291_) {
                layer.m_6494_(pose, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, netHeadYaw, headPitch);
            }
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    /** Turns the model to the body's yaw; a dying entity tips over sideways by up to the flip angle. */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float bodyRot, float partialTick) { // setupRotations
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyRot));
        if (entity.f_20919_ > 0) {
            float fall = Math.min(1.0F, Mth.m_14116_((entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F));
            pose.m_252781_(Axis.f_252403_.m_252977_(fall * m_6441_(entity)));
        }
    }

    protected float m_6441_(T entity) { return 90.0F; } // getFlipDegrees

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {} // scale

    /** The overlay for a vertex: white flash by the given progress, red while hurt or dying. */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) { // getOverlayCoords
        return OverlayTexture.m_118093_(OverlayTexture.m_118088_(whiteOverlayProgress),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
    }
}
