/*
 * Caps each hit taken by an entity wearing all four Unfulfilled pieces at 20% of its maximum
 * health. onDamage runs at the lowest priority, so it sees the amount left after every other
 * listener. It returns early when the level's f_46443_ flag is set or the amount is zero or less.
 * Otherwise it checks wearsFullSet through is() for each slot and lowers the amount to the cap.
 */
package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * 未竟（Unfulfilled）套装的守护：四件穿齐时，单次伤害最多扣去最大生命的 20%。
 */
public final class UnfulfilledGuard {

    /** 穿齐套装时单次伤害占最大生命的上限。 */
    public static final float HIT_CAP_RATIO = 0.2F;

    private UnfulfilledGuard() {}

    /** 头、胸、腿、脚四个槽位上正是未竟套装的四件。 */
    public static boolean wearsFullSet(LivingEntity entity) {
        return is(entity, EquipmentSlot.HEAD, ModItems.UNFULFILLED_HELMET)
                && is(entity, EquipmentSlot.CHEST, ModItems.UNFULFILLED_CHESTPLATE)
                && is(entity, EquipmentSlot.LEGS, ModItems.UNFULFILLED_LEGGINGS)
                && is(entity, EquipmentSlot.FEET, ModItems.UNFULFILLED_BOOTS);
    }

    private static boolean is(LivingEntity entity, EquipmentSlot slot, RegistryObject<Item> piece) {
        // A piece whose registry object is null or not yet present counts as not worn, so
        // wearsFullSet returns false instead of throwing.
        return piece != null && piece.isPresent() && entity.m_6844_(slot).m_150930_(piece.get());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        EventListenerGuard.run("UnfulfilledGuard.onDamage", () -> {
            if (!wearsFullSet(entity)) return;
            // With a maximum health of 40 the cap is 8: a 15-point hit becomes 8, while a 5-point
            // hit passes unchanged.
            float cap = entity.m_21233_() * HIT_CAP_RATIO;
            if (event.getAmount() > cap) {
                event.setAmount(cap);
            }
        });
    }
}
