package com.brisarel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import cn.ixvemex.generated.mod92f92620.RelicPowers;

/**
 * Worn-curio effects that live on the items themselves:
 * <ul>
 *   <li>Guixu ({@link GuixuItem}): ticked every server player tick (health cap refresh, block
 *       slowdown compensation), harmful effects refused and purged while worn, and one harvest
 *       for each hostile creature its wearer kills;</li>
 *   <li>Six-Winged Echo ({@link FinaleItems.SixWingedEcho#activate}): when its wearer is hit and
 *       the echo is ready, the attacker takes the same hit back.</li>
 * </ul>
 */
public final class CurioEffectEvents {

    /** Guixu harvest gained per hostile kill. */
    public static final double HARVEST_PER_KILL = 1.0;

    private CurioEffectEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        EventListenerGuard.run("CurioEffectEvents.onPlayerTick", () -> {
            GuixuItem.tick(player);
            GuixuItem.purgeHarmful(player);
        });
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        EventListenerGuard.run("CurioEffectEvents.onEffectApplicable", () -> {
            if (event.getEffectInstance().m_19544_().m_19483_() == MobEffectCategory.HARMFUL
                    && GuixuItem.blocksHarmfulEffects(player)) {
                event.setResult(Event.Result.DENY);
            }
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof Enemy)) return;
        Entity killer = event.getSource() == null ? null : event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer player)) return;
        EventListenerGuard.run("CurioEffectEvents.onDeath", () -> GuixuItem.harvest(player, HARVEST_PER_KILL));
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) return;
        Entity source = event.getSource().m_7639_();
        if (!(source instanceof LivingEntity attacker) || attacker == player) return;
        EventListenerGuard.run("CurioEffectEvents.onHurt", () -> {
            ItemStack echo = RelicPowers.wornEcho(player);
            if (!echo.m_41619_() && FinaleItems.SixWingedEcho.activate(player.m_9236_(), player, echo)) {
                attacker.m_6469_(player.m_269291_().m_269374_(player), event.getAmount());
            }
        });
    }
}
