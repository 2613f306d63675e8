package com.brisarel;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The curses that ModEnchantments registers, on any equipped item (Bearing and Hollow are applied
 * by EternityCombatEvents):
 * <ul>
 *   <li>Void Erosion: the bearer keeps the void_erosion effect at the curse's level;</li>
 *   <li>Timebound: the bearer keeps the time_slip effect;</li>
 *   <li>Rotting Bone: the bearer's healing is halved;</li>
 *   <li>Self Shatter: the bearer takes back 10% a level of the damage it deals.</li>
 * </ul>
 */
public final class CurseEvents {

    /** How long a kept curse effect lasts; it is renewed before it runs out. */
    private static final int EFFECT_TICKS = 120;
    private static final float ROTTING_BONE_HEAL = 0.5F;
    private static final float SELF_SHATTER_PER_LEVEL = 0.1F;

    private CurseEvents() {}

    /** Highest level of the enchantment over the entity's equipment slots. */
    public static int levelOn(LivingEntity entity, RegistryObject<Enchantment> enchantment) {
        if (entity == null || enchantment == null || !enchantment.isPresent()) return 0;
        int best = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) best = Math.max(best, EnchantmentHelper.m_44843_(enchantment.get(), stack));
        }
        return best;
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || entity.f_19797_ % 20 != 0) return;
        EventListenerGuard.run("CurseEvents.onLivingTick", () -> {
            keep(entity, ModMobEffects.VOID_EROSION.get(), levelOn(entity, ModEnchantments.VOID_EROSION));
            keep(entity, ModMobEffects.TIME_SLIP.get(), levelOn(entity, ModEnchantments.TIMEBOUND));
        });
    }

    /** Renews the effect at {@code level - 1} while the curse is borne (level above 0). */
    private static void keep(LivingEntity entity, MobEffect effect, int level) {
        if (level <= 0 || effect == null) return;
        MobEffectInstance now = entity.m_21124_(effect);
        if (now == null || now.m_19564_() < level - 1 || now.m_19557_() <= 40) {
            entity.m_7292_(new MobEffectInstance(effect, EFFECT_TICKS, level - 1, false, true, true));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHeal(LivingHealEvent event) {
        EventListenerGuard.run("CurseEvents.onHeal", () -> {
            if (levelOn(event.getEntity(), ModEnchantments.ROTTING_BONE) > 0) {
                event.setAmount(event.getAmount() * ROTTING_BONE_HEAL);
            }
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        Entity source = event.getSource().m_7639_();
        if (!(source instanceof LivingEntity attacker) || attacker == event.getEntity()) return;
        EventListenerGuard.run("CurseEvents.onHurt", () -> {
            int level = levelOn(attacker, ModEnchantments.SELF_SHATTER);
            if (level > 0) {
                attacker.m_6469_(attacker.m_269291_().m_269425_(), event.getAmount() * SELF_SHATTER_PER_LEVEL * level);
            }
        });
    }
}
