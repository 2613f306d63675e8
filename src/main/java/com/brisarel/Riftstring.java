package com.brisarel;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 裂弦 Riftstring: the bow that looses {@link EnergyArrow}s instead of arrows, and the "rend"
 * damage type ({@code eternity:rend}) that its arrows and the other rift strikes deal. Rift Pierce
 * adds a victim per level, Rift Charge 25% damage per level, Rift Scar marks the victims; Flame
 * and Punch work as on a bow.
 */
public final class Riftstring {

    public static final ResourceKey<DamageType> REND = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("eternity", "rend"));

    /** Damage of a full draw before Rift Charge. */
    public static final float BASE_DAMAGE = 8.0F;

    private Riftstring() {}

    public static DamageSource source(Level level, LivingEntity attacker) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(REND), attacker);
    }

    public static boolean isRend(DamageSource source) {
        return source != null && source.m_276093_(REND);
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        EventListenerGuard.run("Riftstring.onArrowLoose", () -> onArrowLooseInner(event));
    }

    private static void onArrowLooseInner(ArrowLooseEvent event) {
        ItemStack bow = event.getBow();
        if (ModItems.RIFTSTRING == null || !bow.m_150930_(ModItems.RIFTSTRING.get())) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        float power = BowItem.m_40661_(event.getCharge());
        // Too short a draw looses nothing, as with a bow.
        if (power < 0.1F) {
            event.setCanceled(true);
            return;
        }
        event.setCanceled(true);
        EnergyArrow arrow = ModEntities.ENERGY_ARROW.get().m_20615_(player.m_9236_());
        if (arrow == null) return;
        int charge = EnchantmentHelper.m_44843_(ModEnchantments.RIFT_CHARGE.get(), bow);
        arrow.setPierceCount(EnergyArrow.MAX_PIERCE + EnchantmentHelper.m_44843_(ModEnchantments.RIFT_PIERCE.get(), bow));
        arrow.setScarLevel(EnchantmentHelper.m_44843_(ModEnchantments.RIFT_SCAR.get(), bow));
        arrow.setPunchLevel(EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow));
        if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0) arrow.setFlameSeconds(5);
        arrow.launchFromBow(player, BASE_DAMAGE * power * (1.0F + 0.25F * charge), EnergyArrow.SPEED * power);
        player.m_9236_().m_7967_(arrow);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 1.2F + power * 0.3F);
        bow.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
    }
}
