/*
 * Registers the same BossModelRenderer class on the client mod bus for each of the three boss
 * entity types, each with its own model name.
 */
package cn.ixvemex.generated.modd7d28d98.client;

import cn.ixvemex.generated.modd7d28d98.BossModels;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BossModelClient {
    private BossModelClient() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The model name picks both the texture and the geometry JSON the renderer loads, so it
        // must match those resource file names.
        event.registerEntityRenderer(BossModels.STARLESS_WHALE.get(), context -> new BossModelRenderer(context, "starless_whale"));
        event.registerEntityRenderer(BossModels.RING_ARBITER.get(), context -> new BossModelRenderer(context, "ring_arbiter"));
        event.registerEntityRenderer(BossModels.CINDER_COLOSSUS.get(), context -> new BossModelRenderer(context, "cinder_colossus"));
    }
}
