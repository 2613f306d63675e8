/*
 * Handles the spear on the client. Attack presses with a creative spear in the main hand are
 * swallowed, start a local jab and send a thrust request; SpearHaloRenderer draws the hand, either
 * aimed while the spear is in use or jabbing; and while in use the crosshair becomes a four-bar
 * reticle that tightens and changes colour over 20 ticks. Jab start ticks sit in a WeakHashMap
 * keyed by entity, and remoteJab starts the same animation for another player by id.
 */
package com.brisarel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class TaperedSpearClient {

    /**
     * Weak keys let an entity's entry go once nothing else holds the entity, so nothing here has
     * to clear it.
     */
    private static final Map<LivingEntity, Integer> JABS = new WeakHashMap<>();

    static void remoteJab(int entityId) {
        ClientLevel l = Minecraft.m_91087_().f_91073_;
        if (l != null && l.m_6815_(entityId) instanceof Player m) beginJab(m);
    }

    static void beginJab(LivingEntity m) {
        // Restarts only when no jab runs or the current one is past 0.4 progress, so repeated
        // presses in roughly the first 2.8 of its 7 ticks don't reset it.
        if (jab(m, 0) < 0 || jab(m, 0) > 0.4F) JABS.put(m, m.f_19797_);
    }

    // Jab progress in [0, 1) over 7 ticks, or -1 when no jab is running.
    static float jab(LivingEntity m, float partial) {
        Integer t0 = JABS.get(m);
        if (t0 == null) return -1;
        // Example: started at tick 100, now tick 103 with partial 0.5 gives 3.5 / 7 = 0.5.
        float t = (m.f_19797_ - t0 + partial) / 7.0F;
        return t < 0 || t >= 1 ? -1 : t;
    }

    /**
     * Rises over the first 0.3 of the jab and falls over the remaining 0.7, eased with smoothstep:
     * t 0.15 gives 0.5, t 0.3 gives 1, and -1 (no jab) clamps to 0.
     */
    static float extension(float t) {
        float u = Mth.m_14036_(t < 0.3F ? t / 0.3F : (1 - t) / 0.7F, 0, 1);
        return u * u * (3 - 2 * u);
    }

    @SubscribeEvent
    public static void renderChargingHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer me = mc.f_91074_;
        // Nothing is drawn unless mc.f_91066_.m_92176_().m_90612_() holds.
        if (me == null || !mc.f_91066_.m_92176_().m_90612_()) return;
        HumanoidArm arm = event.getHand() == InteractionHand.MAIN_HAND
                ? me.m_5737_() : me.m_5737_().m_20828_();
        // The aimed branch needs the spear in the hand being used; the jab branch needs a creative
        // spear in the main hand while not using anything. Any other case returns without
        // cancelling, so the normal hand is drawn.
        if (me.m_6117_() && me.m_7655_() == event.getHand()
                && me.m_21211_().m_41720_() instanceof TaperedSpearItem) {
            SpearHaloRenderer.renderAimed(me.m_21211_(), event.getMultiBufferSource(),
                    event.getPackedLight(), arm == HumanoidArm.RIGHT, me.m_21252_(), event.getPartialTick());
        } else if (!me.m_6117_() && event.getHand() == InteractionHand.MAIN_HAND
                && event.getItemStack().m_41720_() instanceof TaperedSpearItem sp && sp.creativeVersion()) {
            SpearHaloRenderer.renderJab(event.getItemStack(), event.getMultiBufferSource(),
                    event.getPackedLight(), arm == HumanoidArm.RIGHT, extension(jab(me, event.getPartialTick())), event.getEquipProgress());
        } else return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void attack(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer me = Minecraft.m_91087_().f_91074_;
        // Acts only on attacks by a player who is in game, not using an item, with m_5833_() false
        // and a creative spear in the main hand.
        if (!event.isAttack() || me == null || me.m_5833_() || me.m_6117_() || !(me.m_21205_().m_41720_() instanceof TaperedSpearItem sp) || !sp.creativeVersion()) return;
        event.setCanceled(true);
        event.setSwingHand(false);
        // The jab starts locally at once, and the server request follows.
        beginJab(me);
        SpearThrustNetwork.request();
    }

    @SubscribeEvent
    public static void aim(RenderGuiOverlayEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer me = mc.f_91074_;
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.CROSSHAIR.id()) || me == null
                || mc.f_91066_.f_92062_ || !mc.f_91066_.m_92176_().m_90612_()
                || !me.m_6117_() || !(me.m_21211_().m_41720_() instanceof TaperedSpearItem)) return;
        event.setCanceled(true);

        // f goes from 0 to 1 over the first 20 ticks of use, for example 0.5 at 10 ticks.
        float f = Mth.m_14036_((me.m_21252_() + event.getPartialTick()) / 20, 0, 1);
        // Alpha and blue stay 0xFF while red drops by 88 and green by 168, from white 0xFFFFFFFF
        // at f 0 to 0xFFA757FF at f 1.
        int color = 0xFF0000FF | ((255 - (int) (88 * f)) << 16) | ((255 - (int) (168 * f)) << 8);
        // The gap from the centre shrinks from 4 pixels at f 0 through 3 at f 0.5 to 2 at f 1.
        int x = event.getWindow().m_85445_() / 2, y = event.getWindow().m_85446_() / 2, g = 2 + Math.round(2 * (1 - f));
        GuiGraphics g2 = event.getGuiGraphics();
        // Four 3-pixel bars sit just outside the gap, plus one centre pixel in -1, which is opaque
        // white.
        g2.m_280509_(x - g - 3, y, x - g, y + 1, color);
        g2.m_280509_(x + g + 1, y, x + g + 4, y + 1, color);
        g2.m_280509_(x, y - g - 3, x + 1, y - g, color);
        g2.m_280509_(x, y + g + 1, x + 1, y + g + 4, color);
        g2.m_280509_(x, y, x + 1, y + 1, -1);
    }

    private TaperedSpearClient() {
    }
}
