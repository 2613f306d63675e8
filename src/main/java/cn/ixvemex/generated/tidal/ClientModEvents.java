/*
 * Client-only MOD-bus hooks that wire the tidal content into rendering. The vortex entity is given
 * its renderer, and TidalVortexRenderType registers its shader from the shader event. During
 * client setup, the dragonwing crossbow is given five model properties. Item model overrides can
 * select variants from these property values.
 */
package cn.ixvemex.generated.tidal;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(TidalModule.TIDAL_VORTEX.get(), TidalVortexRenderer::new);
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws java.io.IOException {
        TidalVortexRenderType.registerShader(event);
    }

    // 模型属性通过 enqueueWork 延迟到客户端主线程中注册。
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Gives 1 only when the holder's m_21206_ stack is this very instance, compared by
            // reference rather than by contents; with no holder it gives 0.
            ItemProperties.register(TidalModule.TIDAL_DRAGONWING_CROSSBOW.get(),
                    new ResourceLocation("eternity", "offhand"),
                    (stack, level, entity, seed) -> entity != null && entity.m_21206_() == stack ? 1.0F : 0.0F);

            // Gives 0 with no holder or when m_40932_ is true; otherwise it gives the elapsed use
            // time (m_41779_ minus m_21212_) divided by m_40939_.
            ItemProperties.register(TidalModule.TIDAL_DRAGONWING_CROSSBOW.get(),
                    net.minecraft.resources.ResourceLocation.withDefaultNamespace("pull"),
                    (stack, level, entity, seed) -> entity == null || net.minecraft.world.item.CrossbowItem.m_40932_(stack) ? 0.0F
                            : (float) (stack.m_41779_() - entity.m_21212_()) / net.minecraft.world.item.CrossbowItem.m_40939_(stack));

            // Needs a holder for which m_6117_ is true, whose m_21211_ stack is this instance, and
            // whose crossbow is not yet m_40932_.
            ItemProperties.register(TidalModule.TIDAL_DRAGONWING_CROSSBOW.get(),
                    net.minecraft.resources.ResourceLocation.withDefaultNamespace("pulling"),
                    (stack, level, entity, seed) -> entity != null && entity.m_6117_() && entity.m_21211_() == stack
                            && !net.minecraft.world.item.CrossbowItem.m_40932_(stack) ? 1.0F : 0.0F);

            // This property and the next read only the stack, so they still give a value when
            // there is no holder.
            ItemProperties.register(TidalModule.TIDAL_DRAGONWING_CROSSBOW.get(),
                    net.minecraft.resources.ResourceLocation.withDefaultNamespace("charged"),
                    (stack, level, entity, seed) -> net.minecraft.world.item.CrossbowItem.m_40932_(stack) ? 1.0F : 0.0F);

            ItemProperties.register(TidalModule.TIDAL_DRAGONWING_CROSSBOW.get(),
                    net.minecraft.resources.ResourceLocation.withDefaultNamespace("firework"),
                    (stack, level, entity, seed) -> net.minecraft.world.item.CrossbowItem.m_40871_(stack,
                            net.minecraft.world.item.Items.f_42688_) ? 1.0F : 0.0F);
        });
    }

}
