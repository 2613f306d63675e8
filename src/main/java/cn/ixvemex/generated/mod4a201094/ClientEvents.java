/*
 * Registers client rendering for both Quetzal entity types on the mod bus: one model layer and one
 * shared renderer. The renderer scales the model by LAW_EATER_RENDER_SCALE times
 * LawEaterEffects.modelScale and draws the body with an emissive glow layer tinted by form. It
 * then adds the LawEaterEffects world effects, or draws only those effects during the first 60
 * ticks of action 5 in true form.
 */
package cn.ixvemex.generated.mod4a201094;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * The same location registers the layer definition and bakes the model in the renderer, so the
     * two must match.
     */
    public static final ModelLayerLocation LAW_EATER_LAYER = new ModelLayerLocation(new ResourceLocation("eternity", "law_eater"), "main");
    private static final ResourceLocation LAW_EATER_TEXTURE = new ResourceLocation("eternity", "textures/entity/law_eater_materials.png");
    private static final RenderType LAW_EATER_GLOW = RenderType.m_110488_(new ResourceLocation("eternity", "textures/entity/law_eater_glow.png"));

    /** 模型的整体渲染缩放倍率。 */
    public static final float LAW_EATER_RENDER_SCALE = 2.65F;
    private ClientEvents() {}

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(LAW_EATER_LAYER, QuetzalModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both types share one renderer class, and their different looks come only from isTrueForm
        // checks at render time.
        event.registerEntityRenderer(GeneratedMod.QUETZAL.get(), LawEaterRenderer::new);
        event.registerEntityRenderer(GeneratedMod.TRUE_QUETZAL.get(), LawEaterRenderer::new);
    }

    private static final class LawEaterRenderer extends MobRenderer<QuetzalEntity, QuetzalModel> {
        private LawEaterRenderer(EntityRendererProvider.Context context) {
            // The last argument is MobRenderer's shadow radius.
            super(context, new QuetzalModel(context.m_174023_(LAW_EATER_LAYER)), 2.1200001F);
            this.m_115326_(new LawEaterEnergyLayer(this));
        }

        @Override
        protected void m_7546_(QuetzalEntity entity, PoseStack pose, float partialTick) {
            // Example: a modelScale of 1 gives 2.65 on every axis; the constant multiplies the
            // effects factor rather than replacing it.
            float scale = LAW_EATER_RENDER_SCALE * LawEaterEffects.modelScale(entity, partialTick);
            pose.m_85841_(scale, scale, scale);
        }

        @Override
        protected float m_6441_(QuetzalEntity entity) { return 0F; }

        @Override
        public void m_7392_(QuetzalEntity entity, float yaw, float partialTick, PoseStack pose,
                           MultiBufferSource buffers, int packedLight) {
            if (entity.isTrueForm() && entity.getAction() == 5
                    && entity.getActionTicks(partialTick) < 60F) {
                // 此阶段只渲染世界特效,不绘制实体本体。
                LawEaterEffects.renderWorld(entity, partialTick, pose, buffers);
                return;
            }
            super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
            // Outside that phase, the world effects are rendered after the body.
            LawEaterEffects.renderWorld(entity, partialTick, pose, buffers);
        }

        @Override
        public ResourceLocation m_5478_(QuetzalEntity entity) { return LAW_EATER_TEXTURE; }
    }

    private static final class LawEaterEnergyLayer extends RenderLayer<QuetzalEntity, QuetzalModel> {
        private LawEaterEnergyLayer(RenderLayerParent<QuetzalEntity, QuetzalModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight,
                           QuetzalEntity entity, float walk, float walkAmount,
                           float partialTick, float age, float yaw, float pitch) {
            // No glow and no attached effects while m_20145_ is true.
            if (entity.m_20145_()) return;
            float glow = LawEaterEffects.glow(entity, partialTick);
            // Passes the constant 0xF000F0 instead of packedLight, so the glow's light does not
            // follow the entity's. The colour is (1, 0.65, 1) in true form and (0.82, 0.9, 1)
            // otherwise, times glow. Example: glow 0.5 in true form gives 0.5, 0.325, 0.5, with
            // alpha kept at 1.
            m_117386_().m_7695_(pose, buffers.m_6299_(LAW_EATER_GLOW), 0xF000F0,
                    OverlayTexture.f_118083_,
                    (entity.isTrueForm() ? 1F : 0.82F) * glow,
                    (entity.isTrueForm() ? 0.65F : 0.9F) * glow, glow, 1F);
            LawEaterEffects.renderAttached(entity, m_117386_(), partialTick, pose, buffers);
        }
    }
}
