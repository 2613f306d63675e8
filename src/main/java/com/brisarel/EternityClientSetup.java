/*
 * Registers client-only rendering on the mod bus: one model layer definition, renderers for five
 * of the mod's entity types, and a replacement renderer for one vanilla type. The nested class
 * adds a per-tick client step on the Forge bus for players wearing the Guixu item. Every handler
 * hands its body to EventListenerGuard.run with a label naming the handler, which is why the
 * actual work sits in the Inner methods.
 */
package com.brisarel;

import cn.ixvemex.generated.mod3fb5e4bf.client.render.GiantScorpionRenderer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端专属注册。
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EternityClientSetup {

    private EternityClientSetup() {
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        EventListenerGuard.run("EternityClientSetup.onRegisterLayers", () -> onRegisterLayersInner(event));
    }

    private static void onRegisterLayersInner(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ConvergenceModel.LAYER, ConvergenceModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        EventListenerGuard.run("EternityClientSetup.onRegisterRenderers", () -> onRegisterRenderersInner(event));
    }

    private static void onRegisterRenderersInner(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.LIFE_SEVER.get(), LifeSeverRenderer::new);
        event.registerEntityRenderer(ModEntities.ENERGY_ARROW.get(), EnergyArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.TAPERED_SPEAR.get(), TaperedSpearRenderer::new);
        event.registerEntityRenderer(ModEntities.CONVERGENCE.get(), ConvergenceRenderer::new);
        event.registerEntityRenderer(ModEntities.GIANT_SCORPION.get(), GiantScorpionRenderer::new);
        // 原版箭改用自己的渲染器
        event.registerEntityRenderer(EntityType.f_20548_, EternityArrowRenderer::new);
    }

    /**
     * 客户端玩家自身的减速免疫：穿戴时在客户端每 tick 末尾忽略卡住方块。
     */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ClientSlowdownImmunity {

        private ClientSlowdownImmunity() {
        }

        @SubscribeEvent
        public static void onClientPlayerTick(TickEvent.PlayerTickEvent event) {
            EventListenerGuard.run("EternityClientSetup.onClientPlayerTick", () -> onClientPlayerTickInner(event));
        }

        private static void onClientPlayerTickInner(TickEvent.PlayerTickEvent event) {
            // Only the END phase runs, so the stuck-block step happens once per tick, after the
            // player's own update.
            if (event.phase != TickEvent.Phase.END) return;
            Player player = event.player;
            // Proceeds only when the level's f_46443_ flag is set; a null player returns early.
            if (player == null || !player.m_9236_().f_46443_) return;
            // Players not wearing the item are untouched, so the immunity ends as soon as it is
            // taken off.
            if (!GuixuItem.isWearing(player)) return;
            GuixuItem.ignoreStuckBlocks(player);
        }
    }
}
