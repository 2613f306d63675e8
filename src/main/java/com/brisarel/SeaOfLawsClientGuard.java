/*
 * Runs at the end of each player tick where m_5776_ is true. For a relic holder or recent owner
 * with f_20900_ or f_20902_ above 0.01 in magnitude, m_20096_ true and almost no horizontal
 * motion, it replaces the horizontal motion with a push of size PUSH while keeping the vertical
 * part.
 */
package com.brisarel;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// 客户端：玩家在地面上有移动输入却几乎没有水平速度时，本地补一个推力
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsClientGuard {
    private SeaOfLawsClientGuard() {
    }

    private static final double PUSH = 0.16;
    /**
     * Compared with squared horizontal motion, so the cutoff is 0.1 in speed: x 0.06 and z 0.07
     * give 0.0085 and still get pushed.
     */
    private static final double SUPPRESSED_SQUARED = 0.01;

    @SubscribeEvent
    public static void onClientTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player == null || !player.m_9236_().m_5776_()) {
            return;
        }
        // 只对持有或刚持有圣物的玩家生效
        if (!SeaOfLawsGuard.hasRelic(player) && !SeaOfLawsOwnership.recentlyOwned(player)) {
            return;
        }

        boolean wants = Math.abs(player.f_20900_) > 0.01F || Math.abs(player.f_20902_) > 0.01F;
        if (!wants || !player.m_20096_()) {
            return;
        }

        Vec3 delta = player.m_20184_();
        if (delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_ >= SUPPRESSED_SQUARED) {
            return;
        }
        // 速度属性不大于 0 时不推
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        // A missing attribute does not block the push; only a present value at or below zero, or
        // NaN, does.
        if (speedAttr != null && !(speedAttr.m_22115_() > 0.0)) {
            return;
        }

        double yaw = Math.toRadians(player.m_146908_());
        // Only the sign is used and zero counts as forward, so pure sideways input still pushes
        // forward too.
        double forward = player.f_20902_ >= 0 ? 1.0 : -1.0;
        double strafe = player.f_20900_;

        // With yaw 0 and no strafe, pushX is 0 and pushZ is 0.16; strafe adds at half weight.
        double pushX = (-Math.sin(yaw) * forward + Math.cos(yaw) * strafe * 0.5) * PUSH;
        double pushZ = (Math.cos(yaw) * forward + Math.sin(yaw) * strafe * 0.5) * PUSH;
        player.m_20334_(pushX, delta.f_82480_, pushZ);
    }
}
