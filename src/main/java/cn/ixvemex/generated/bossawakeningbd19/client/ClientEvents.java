/*
 * Registers, on the client side of the mod event bus, the two layer definitions used by
 * NebulaModel and the renderer factories for four entity types, reusing WitherSkullRenderer for
 * the skull.
 */
package cn.ixvemex.generated.bossawakeningbd19.client;

import cn.ixvemex.generated.bossawakeningbd19.GeneratedMod;

import net.minecraft.client.renderer.entity.WitherSkullRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bus MOD is needed because both registration events are sent on the mod bus, not the game bus.
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Layers must be registered here so that renderers can bake these models when they are
        // created.
        event.registerLayerDefinition(NebulaModel.SKELETON, NebulaModel::skeletonLayer);
        event.registerLayerDefinition(NebulaModel.ARMOR, NebulaModel::armorLayer);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Raw casts let the generic renderer factories accept the registered types.
        event.registerEntityRenderer((EntityType) GeneratedMod.NEBULA.get(), NebulaRenderer::new);
        event.registerEntityRenderer((EntityType) GeneratedMod.SKILL_EFFECT.get(), NebulaEffectRenderer::new);
        event.registerEntityRenderer((EntityType) GeneratedMod.BLADE.get(), BladeRenderer::new);
        event.registerEntityRenderer((EntityType) GeneratedMod.SKULL.get(), WitherSkullRenderer::new);
    }
}
