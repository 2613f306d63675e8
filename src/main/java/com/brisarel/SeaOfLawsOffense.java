/*
 * On each LivingHurtEvent whose source's m_7639_ is a Player holding the relic, and whose victim
 * is another entity that passes m_6084_ and has a finite positive max health, adds bonus damage
 * equal to TRUE_DAMAGE_RATIO of the victim's max health. It then executes, dealing current health
 * plus 1 through PiercingDamage, when the victim still passes m_6084_, has max health under
 * EXECUTE_MAX_HEALTH_LIMIT, and has health at most EXECUTE_THRESHOLD of max.
 */
package com.brisarel;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 《万象》副属性 ·「一念」执行面：持有者造成伤害时附加按最大生命计算的真伤，并对低血量目标斩杀。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsOffense {

    /** 附加真伤：目标最大生命的 2%。 */
    public static final float TRUE_DAMAGE_RATIO = 0.02f;
    /**
     * Math.min with Float.MAX_VALUE leaves any finite bonus unchanged.
     */
    public static final float TRUE_DAMAGE_CAP = Float.MAX_VALUE;

    /** 斩杀：最大生命低于上限、且当前血量不高于该比例的目标。 */
    public static final float EXECUTE_THRESHOLD = 0.25f;
    public static final float EXECUTE_MAX_HEALTH_LIMIT = 5_000f;

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player attacker)) {
            return;
        }
        LivingEntity victim = event.getEntity();
        if (victim == attacker || !victim.m_6084_()) {
            return;
        }
        if (!SeaOfLawsGuard.hasRelic(attacker)) {
            return;
        }

        float maxHealth = victim.m_21233_();
        if (!Float.isFinite(maxHealth) || maxHealth <= 0f) {
            return;
        }

        // Max health 300 gives a bonus of 6.
        float bonus = Math.min(TRUE_DAMAGE_CAP, maxHealth * TRUE_DAMAGE_RATIO);
        if (bonus > 0f) {
            trueDamage(attacker, victim, bonus);
        }

        // Checked after the bonus, so the bonus can bring a victim into range. Max 100 and health
        // 27 drop to 25 after a bonus of 2, which is at most 25, so 26 is dealt.
        if (victim.m_6084_()
                && victim.m_21223_() > 0f
                && maxHealth < EXECUTE_MAX_HEALTH_LIMIT
                && victim.m_21223_() <= maxHealth * EXECUTE_THRESHOLD) {
            DamageSource source = victim.m_269291_().m_269075_(attacker);
            PiercingDamage.pierce(source, victim, victim.m_21223_() + 1f, "万象·斩杀", 1);
        }
    }

    /**
     * 先尝试按比例静默改写目标血量；改写无效时改用穿透伤害造成同等数值。
     */
    private static void trueDamage(Player attacker, LivingEntity victim, float amount) {
        double hpNow = victim.m_21223_();
        if (!Double.isFinite(hpNow) || hpNow <= 0) {
            return;
        }
        // Health 50 and amount 6 give want 44 and ratio 0.88; an amount at or above health gives
        // want 0 and ratio 0.
        float want = (float) Math.max(0.0, hpNow - amount);
        float ratio = want / (float) hpNow;
        // Short-circuits: rewriteQuiet is called only when ratio is below 1. The piercing fallback
        // runs when the ratio is 1 or more, or when rewriteQuiet returns 0 or less.
        if (!(ratio < 1f && EternityDataFlow.rewriteQuiet(victim, ratio) > 0)) {
            DamageSource source = victim.m_269291_().m_269075_(attacker);
            PiercingDamage.pierce(source, victim, amount, "万象·真伤", 1);
        }
    }

    private static boolean holds(Player player) {
        if (ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) return false;
        ItemStack main = player.m_21205_();
        if (!main.m_41619_() && main.m_150930_(ModItems.SEA_OF_LAWS.get())) return true;
        ItemStack off = player.m_21206_();
        if (!off.m_41619_() && off.m_150930_(ModItems.SEA_OF_LAWS.get())) return true;
        return !CurioCompat.findCurioStack(player, ModItems.SEA_OF_LAWS.get()).m_41619_();
    }

    private SeaOfLawsOffense() {}
}
