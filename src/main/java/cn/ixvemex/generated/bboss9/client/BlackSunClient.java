package cn.ixvemex.generated.bboss9.client;

import cn.ixvemex.generated.bboss9.BlackSunEntity;
import cn.ixvemex.generated.bboss9.GeneratedMod;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mod bus, client side only: the Black Sun's renderer. The tree holds no model for it, so the
 * renderer draws nothing of its own and only names the texture.
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class BlackSunClient {
    private BlackSunClient() {
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GeneratedMod.BLACK_SUN.get(), BlackSunRenderer::new);
    }

    /** The plainest renderer: a texture and nothing drawn. */
    public static final class BlackSunRenderer extends EntityRenderer<BlackSunEntity> {
        private static final ResourceLocation TEXTURE = new ResourceLocation("eternity", "textures/entity/black_sun.png");

        public BlackSunRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(BlackSunEntity entity) {
            return TEXTURE;
        }
    }
}
