/*
 * On the server, adds the attacker's main-hand Soulbane level times 2.5 to positive hurt damage;
 * level 1 turns a hit of 6 into 8.5.
 */
package com.brisarel;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 噬魂（Soulbane）：主手武器带此附魔的近战攻击，每级额外造成 2.5 点伤害。
 */
public final class SoulbaneEvents {

    public static final float DAMAGE_PER_LEVEL = 2.5F;

    private SoulbaneEvents() {}

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        Entity direct = event.getSource().m_7640_();
        // The causing and direct entity must be the same living attacker, so a projectile (whose
        // direct entity is itself) gets no bonus.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || direct != attacker) return;
        EventListenerGuard.run("SoulbaneEvents.onHurt", () -> {
            ItemStack weapon = attacker.m_21205_();
            if (weapon.m_41619_() || ModEnchantments.SOULBANE == null || !ModEnchantments.SOULBANE.isPresent()) return;
            int level = EnchantmentHelper.m_44843_(ModEnchantments.SOULBANE.get(), weapon);
            if (level > 0) {
                event.setAmount(event.getAmount() + DAMAGE_PER_LEVEL * level);
            }
        });
    }
}
