/*
 * Hooks the client side into Forge. The outer class, on the mod bus, registers the boss renderer,
 * a reload listener and both custom shaders, while the nested classes listen on the game bus.
 * Frames starts each frame for BossScreenEffects and BlackHoleLens, renders them after the level,
 * draws the nearest boss's bar after the hotbar and queues their release on logout. Atmosphere
 * darkens the fog color near bosses.
 */
package cn.ixvemex.generated.staticcarcass.client;

import cn.ixvemex.generated.staticcarcass.GeneratedMod;
import cn.ixvemex.generated.staticcarcass.UnnamableEntity;

import com.brisarel.FractureHud;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GeneratedMod.UNNAMABLE.get(), UnnamableRenderer::new);
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(StillFragmentRenderer.instance());
    }

    @SubscribeEvent
    public static void shaders(RegisterShadersEvent event) throws IOException {
        // Both shaders are registered in the same event, and each stores its own instance through
        // its callback.
        BlackHoleLens.registerShader(event);
        BossScreenEffects.registerShader(event);
    }

    @Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Frames {
        /**
         * Counts render frames and is exposed through current().
         */
        private static long frame;

        @SubscribeEvent
        public static void startFrame(TickEvent.RenderTickEvent event) {
            // Only START is handled, so per-frame state resets once, before any level rendering.
            if (event.phase == TickEvent.Phase.START) {
                frame++;
                BlackHoleLens.beginFrame();
                BossScreenEffects.beginFrame();
            }
        }

        @SubscribeEvent
        public static void lens(RenderLevelStageEvent event) {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // The screen effects run after the level is drawn, followed by the lens.
                BossScreenEffects.render(event.getPartialTick());
                BlackHoleLens.render();
            }
        }

        @SubscribeEvent
        public static void bossBarHud(RenderGuiOverlayEvent.Post event) {
            // Drawing only after the hotbar overlay makes the bar appear once per frame.
            if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
            // Nearest living boss within range
            UnnamableEntity boss = minecraft.f_91073_.m_45976_(UnnamableEntity.class,
                            minecraft.f_91074_.m_20191_().m_82400_(96.0))
                    .stream().filter(UnnamableEntity::m_6084_)
                    .min(Comparator.comparingDouble(minecraft.f_91074_::m_20280_)).orElse(null);
            if (boss == null) return;
            // Pool HP over 26000, kept within 0..1; for example, 13000 gives 0.5.
            float progress = Mth.m_14036_(boss.poolHp() / 26000.0F, 0, 1);
            FractureHud.remember(boss.m_20148_(), boss.m_7755_(), progress, minecraft.f_91073_.m_46467_());
            UnnamableBossBar.drawHud(event.getGuiGraphics(), boss.m_7755_(), progress, minecraft.f_91073_.m_46467_() + event.getPartialTick());
        }

        @SubscribeEvent
        public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Release frees GPU resources, so it is queued onto the render thread instead of
            // running on the network event's thread.
            RenderSystem.recordRenderCall(() -> {
                BlackHoleLens.release();
                BossScreenEffects.release();
            });
        }

        static long current() { return frame; }
    }

    @Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Atmosphere {
        /**
         * Long.MIN_VALUE makes the first fog event always refresh the list.
         */
        private static long checkedTick = Long.MIN_VALUE;
        private static ClientLevel checkedLevel;
        private static List<UnnamableEntity> nearby = List.of();

        @SubscribeEvent
        public static void fog(ViewportEvent.ComputeFogColor event) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null) {
                nearby = List.of();
                checkedLevel = null;
                return;
            }
            Vec3 camera = event.getCamera().m_90583_();
            long tick = minecraft.f_91073_.m_46467_();
            // Refresh the boss list at most once per game tick
            if (checkedLevel != minecraft.f_91073_ || tick != checkedTick) {
                checkedLevel = minecraft.f_91073_;
                checkedTick = tick;
                nearby = minecraft.f_91073_.m_6443_(UnnamableEntity.class,
                        AABB.m_165882_(camera, 32.0, 32.0, 32.0),
                        UnnamableEntity::m_6084_);
            }
            double influence = 0;
            for (UnnamableEntity boss : nearby) {
                // The list can be up to a tick old, so dead bosses are rechecked, and bosses
                // failing m_142582_ against the player are ignored.
                if (!boss.m_6084_() || minecraft.f_91074_ == null || !boss.m_142582_(minecraft.f_91074_)) continue;
                // Distance is measured to a point 2.2 above the boss; influence falls linearly to
                // 0 at 12 blocks, so 6 blocks gives 0.5.
                double distance = camera.m_82554_(boss.m_20182_().m_82520_(0, 2.2, 0));
                influence = Math.max(influence, Math.max(0, 1 - distance / 12));
            }
            // At full influence, red and blue are multiplied by 0.65 and green by about 0.713,
            // leaving a slight green tint.
            float amount = (float) influence * 0.35F;
            event.setRed(event.getRed() * (1 - amount));
            event.setGreen(event.getGreen() * (1 - amount * 0.82F));
            event.setBlue(event.getBlue() * (1 - amount));
        }
    }
}
