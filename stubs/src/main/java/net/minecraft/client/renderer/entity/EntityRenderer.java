// Stand-in for Minecraft's EntityRenderer (not the real game): the base entity renderer; shadows and name tags are not drawn, light is full (no light engine).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    protected float f_114477_; // shadowRadius
    protected float f_114478_ = 1.0F; // shadowStrength

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** Drawn when near enough for the entity's render distance and its box (grown by half a block) is in view. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) { // shouldRender
        return entity.m_6783_(entity.m_20275_(camX, camY, camZ)) && frustum.m_113029_(entity.m_20191_().m_82400_(0.5D));
    }

    public Vec3 m_7860_(T entity, float partialTick) { return Vec3.f_82478_; } // getRenderOffset

    /** Block and sky light at the entity, packed; without a light engine everything is fully lit. */
    public final int m_114505_(T entity, float partialTick) { return 0xF000F0; } // getPackedLightCoords

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {} // render

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation
}
