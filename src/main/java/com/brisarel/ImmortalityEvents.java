/*
 * Decides whether a living entity wears Immortality and, when the tick cap is on, cancels every
 * attack on such an entity after the first one in the same game tick. A map keyed by entity UUID
 * holds the tick of the last attack each wearer took. onAttack writes it, and onDeath removes the
 * entry once a death goes through. ImmortalityDeathSave uses active to decide its own save.
 */
package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * 不朽（Immortality）护甲附魔的规则。开启 {@code immortality.tickCap} 时，佩戴者每个游戏刻只承受
 * 第一次攻击，同一刻里的后续攻击被取消。死亡豁免见 {@link ImmortalityDeathSave}。
 */
public final class ImmortalityEvents {

    /**
     * Only these four slots are searched; held items do not count.
     */
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    /** 每个佩戴者最后一次承受攻击的游戏刻。 */
    private static final Map<UUID, Long> LAST_HIT_TICK = new ConcurrentHashMap<>();

    private ImmortalityEvents() {}

    /** 任一护甲槽位上的物品带有不朽附魔。 */
    public static boolean wears(LivingEntity entity) {
        RegistryObject<Enchantment> immortality = ModEnchantments.IMMORTALITY;
        // A missing or unregistered enchantment means no entity counts as a wearer.
        if (entity == null || immortality == null || !immortality.isPresent()) return false;
        for (EquipmentSlot slot : ARMOR) {
            ItemStack stack = entity.m_6844_(slot);
            // Any level above 0 in any one slot is enough.
            if (!stack.m_41619_() && EnchantmentHelper.m_44843_(immortality.get(), stack) > 0) return true;
        }
        return false;
    }

    /** 不朽总开关开启且实体佩戴着不朽护甲。 */
    public static boolean active(LivingEntity entity) {
        return EternityConfig.get(EternityConfig.IMMORTALITY_ENABLED) && wears(entity);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        EventListenerGuard.run("ImmortalityEvents.onAttack", () -> {
            if (!EternityConfig.get(EternityConfig.IMMORTALITY_TICK_CAP_ENABLED) || !active(entity)) return;
            long now = entity.m_9236_().m_46467_();
            // put stores the current tick and returns the earlier one in one step. The first
            // attack of a tick stores the tick, and every later attack in that tick finds it
            // equal, so attacks at ticks 100, 100, 101 pass, cancel, pass. A canceled attack
            // rewrites the same tick.
            Long last = LAST_HIT_TICK.put(entity.m_20148_(), now);
            if (last != null && last == now) {
                // 同一刻里已经承受过一次攻击。
                event.setCanceled(true);
            }
        });
    }

    /**
     * LOWEST priority runs after ImmortalityDeathSave's HIGH listener, so a death it canceled
     * keeps the entry and the cap still holds for the rest of that tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!event.isCanceled()) {
            LAST_HIT_TICK.remove(event.getEntity().m_20148_());
        }
    }
}
