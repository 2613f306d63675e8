/*
 * On the client, while the viewed level is lost_sea and CrimsonMoon reports it active, fog is
 * shifted toward red and a textured square moon is drawn after the sky. Both handlers test the
 * same condition: the fog handler takes the level from the camera entity, the moon handler from
 * the client's current level.
 */
package cn.ixvemex.generated.modd7d28d98.client;

import cn.ixvemex.generated.modd7d28d98.CrimsonMoon;
import cn.ixvemex.generated.modd7d28d98.WorldAmbience;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class CrimsonMoonClient {

    private CrimsonMoonClient() {
    }

    // 雾色各通道的染色倍率（乘后各自钳到 1）。
    private static final float RED = 2.6F;
    private static final float GREEN = 0.3F;
    private static final float BLUE = 0.62F;

    /**
     * With no camera entity there is no level to test, so fog is left unchanged.
     */
    private static boolean tinting(ViewportEvent event) {
        ClientLevel level = event.getCamera().m_90592_() == null ? null
                : (ClientLevel) event.getCamera().m_90592_().m_9236_();
        return level != null && level.m_46472_().equals(WorldAmbience.LOST_SEA) && CrimsonMoon.active(level);
    }

    private static float tint(float value, float factor) {
        return Math.min(1.0F, value * factor);
    }

    // 把最亮通道压到 0.55 以内，返回缩放系数。
    private static float normalize(float r, float g, float b) {
        float peak = Math.max(r, Math.max(g, b));
        return peak > 0.55F ? 0.55F / peak : 1.0F;
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.ComputeFogColor event) {
        if (!tinting(event)) return;
        // The colour is first scaled so its brightest channel is at most 0.55, then tinted. For
        // example, fog (0.8, 0.6, 0.4) scales by 0.6875 and tints to red 1.0 (1.43 clamped), green
        // about 0.124 and blue about 0.171.
        float k = normalize(event.getRed(), event.getGreen(), event.getBlue());
        event.setRed(tint(event.getRed() * k, RED));
        event.setGreen(tint(event.getGreen() * k, GREEN));
        event.setBlue(tint(event.getBlue() * k, BLUE));
    }
    private static final net.minecraft.resources.ResourceLocation MOON_TEXTURE =
            new net.minecraft.resources.ResourceLocation("eternity", "textures/environment/crimson_moon.png");

    @SubscribeEvent
    public static void onStage(net.minecraftforge.client.event.RenderLevelStageEvent event) {
        // The moon is drawn only once the sky has been drawn, so it appears over it.
        if (event.getStage() != net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_SKY) return;

        net.minecraft.client.multiplayer.ClientLevel level = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        if (!tintingLevel(level)) return;

        com.mojang.blaze3d.vertex.PoseStack poseStack = event.getPoseStack();
        net.minecraft.client.Camera camera = event.getCamera();

        // 月亮中心位置：在血月方向距相机 radius 远处
        float radius = 100F;
        // Fixed direction in camera-relative space. After normalizing (length about 0.998) the
        // moon sits exactly radius units from the camera whichever way the player looks.
        float dirX = 0.55f, dirY = 0.48f, dirZ = 0.68f;
        // 归一化
        float len = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        dirX /= len; dirY /= len; dirZ /= len;

        poseStack.m_85836_();

        // 平移到月亮方向
        poseStack.m_252880_(dirX * radius, dirY * radius, dirZ * radius);
        // 面向相机
        poseStack.m_252781_(camera.m_253121_());
        // 绕 X 轴翻转 180°
        poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(180F));

        // Taken after translate and rotations, so the quad corners below are given in the moon's
        // own plane.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        float u0 = 0F, u1 = 1F;
        float v0 = 0F, v1 = 1F;
        // With a half side of 9, the quad is 18 by 18 units at distance 100.
        float half = 9F;  // 月亮半边长（世界单位）

        // Alpha blending lets transparent texture pixels show the sky behind the moon.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );
        // Turning off culling makes the quad visible from either side.
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        // With depth writes off, the moon does not hide anything drawn later in the frame.
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        // The shader is set together with the texture and colour, matching the vertex data below:
        // position, texture coordinate and colour.
        com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::m_172820_);
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, MOON_TEXTURE);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

        com.mojang.blaze3d.vertex.Tesselator tesselator = com.mojang.blaze3d.vertex.Tesselator.m_85913_();
        com.mojang.blaze3d.vertex.BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
                com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85819_);

        // 四个顶点
        for (com.mojang.blaze3d.vertex.VertexConsumer v : new com.mojang.blaze3d.vertex.VertexConsumer[]{
                builder.m_252986_(matrix, -half, -half, 0F).m_7421_(u0, v1).m_6122_(255, 255, 255, 255),
                builder.m_252986_(matrix, half, -half, 0F).m_7421_(u1, v1).m_6122_(255, 255, 255, 255),
                builder.m_252986_(matrix, half, half, 0F).m_7421_(u1, v0).m_6122_(255, 255, 255, 255),
                builder.m_252986_(matrix, -half, half, 0F).m_7421_(u0, v0).m_6122_(255, 255, 255, 255),
        }) 
        {
            v.m_5752_();
        }

        // Sends the built quad to the GPU with the state set above.
        tesselator.m_85914_();

        // Depth writes and culling are restored so later rendering is not affected.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        poseStack.m_85849_();
    }

    /**
     * Same test as tinting, taking the level directly.
     */
    private static boolean tintingLevel(net.minecraft.client.multiplayer.ClientLevel level) {
        return level != null && level.m_46472_().equals(WorldAmbience.LOST_SEA) && CrimsonMoon.active(level);
    }
}
