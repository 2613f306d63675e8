package com.brisarel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Lost Sea dynamics. */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OuterQuetzalEmpowerment {

    private static final String QUETZAL_ID = "eternity:law_eater";
    private static final String LOST_SEA_ID = "eternity:lost_sea";

    /** Per-hit cap = 1% of max HP. */
    public static final float PER_HIT_CAP_RATIO = 0.01f;
    /** Skill outputs ×1.5 while inside the Lost Sea. */
    public static final float SKILL_DAMAGE_MULTIPLIER = 1.5f;

    /** Quetzal takes a per-hit damage cap while in the Lost Sea, unless the hit bypasses it. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        // LOWEST priority runs this after the other normal listeners, so the cap applies to the
        // amount they leave.
        LivingEntity target = event.getEntity();
        // Any other entity, or Quetzal outside the Lost Sea, takes damage unchanged.
        if (!isQuetzal(target) || !inLostSea(target)) return;
        if (TaperPierce.bypasses(event.getSource())) return; // 锥形穿刺 ignores the 1%/hit cap
        // The cap scales with the target's own value; e.g. 2000 max HP gives a ceiling of 20 per
        // hit. Smaller hits pass untouched.
        float cap = target.m_21233_() * PER_HIT_CAP_RATIO;
        if (event.getAmount() > cap) event.setAmount(cap);
    }

    /** Quetzal skill outputs ×1.5 inside the Lost Sea. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (!inLostSea(target)) return;
        Entity attacker = event.getSource().m_7639_();
        // Only the attacker must be Quetzal; the target can be any living entity in the Lost Sea.
        // E.g. 10 becomes 15.
        if (!(attacker instanceof LivingEntity livingAttacker) || !isQuetzal(livingAttacker)) return;
        float base = event.getAmount();
        event.setAmount(base * SKILL_DAMAGE_MULTIPLIER);
    }

    private static boolean isQuetzal(LivingEntity e) {
        // Matched by registry id string, so any entity registered under that id counts.
        return BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString().equals(QUETZAL_ID);
    }

    private static boolean inLostSea(LivingEntity e) {
        return e.m_9236_().m_46472_().m_135782_().toString().equals(LOST_SEA_ID);
    }

    private OuterQuetzalEmpowerment() {}
}
