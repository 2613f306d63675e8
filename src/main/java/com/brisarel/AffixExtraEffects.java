/*
 * Applies server-side combat effects driven by monster affixes, with their timers kept in each
 * mob's persistent data. onAttack adds to the damage a mob deals (DEVOUR, SURGE, LOCKDOWN). onHurt
 * changes the damage a mob takes or hits back at projectile shooters (SYMBIOSIS, MIRROR,
 * RIFTSTEP). onTick runs the timed BARRIER and UNDYING effects. ready() both checks a cooldown and
 * restarts it, so a check that passes always consumes the cooldown.
 */
package com.brisarel;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AffixExtraEffects {

    private static final String TAG_DEVOUR = "EternityCdDevour";
    private static final String TAG_SURGE_READY = "EternitySurgeReady";
    private static final String TAG_LOCKDOWN = "EternityCdLockdown";
    private static final String TAG_RIFTSTEP = "EternityCdRift";
    private static final String TAG_BARRIER = "EternityNextBarrier";
    private static final String TAG_UNDYING = "EternityCdUndying";
    private static final String TAG_UNDYING_ON = "EternityUndyingOn";

    private AffixExtraEffects() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAttack(LivingHurtEvent event) {
        // Only hits whose m_7639_ entity is a Mob, on a level where f_46443_ is false, are
        // processed.
        if (!(event.getSource().m_7639_() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;
        LivingEntity victim = event.getEntity();

        // DEVOUR, on a 40-tick cooldown, adds 6% of victim.m_21223_(), so 50 gives +3.0. A player
        // victim is also passed to EquipAffixEvents.devourReflect with the same amount.
        if (MonsterAffix.has(mob, MonsterAffix.Affix.DEVOUR) && ready(mob, TAG_DEVOUR, 40)) {
            float burst = victim.m_21223_() * 0.06f;
            if (burst > 0f) {
                event.setAmount(event.getAmount() + burst);
                feedback(mob, "噬命 +" + String.format("%.1f", burst));
                if (victim instanceof Player pVictim) {
                    EquipAffixEvents.devourReflect(pVictim, mob, burst);
                }
            }
        }

        CompoundTag tag = mob.getPersistentData();
        long now = mob.m_9236_().m_46467_();

        if (MonsterAffix.has(mob, MonsterAffix.Affix.SURGE)) {
            // The first SURGE hit only arms the timer, 100 ticks out. A later hit adds a quarter
            // of (m_21233_ - m_21223_), capped at 20% of m_21233_. For example, 100 and 40 give
            // min(15, 20) = 15. The timer restarts only when a bonus applies, so a mob with no gap
            // stays ready.
            if (!tag.m_128441_(TAG_SURGE_READY)) {
                tag.m_128356_(TAG_SURGE_READY, now + 100L);
            } else if (now >= tag.m_128454_(TAG_SURGE_READY)) {
                float missingHp = Math.max(0f, mob.m_21233_() - mob.m_21223_());
                float cap = mob.m_21233_() * 0.20f;
                float bonus = Math.min(missingHp * 0.25f, cap);
                if (bonus > 0f) {
                    event.setAmount(event.getAmount() + bonus);
                    tag.m_128356_(TAG_SURGE_READY, now + 100L);
                    feedback(mob, "狂澜 +" + String.format("%.1f", bonus));
                }
            }
        }

        // LOCKDOWN, on a 200-tick cooldown, applies two 80-tick effects and multiplies the amount
        // by 1.15. Because it runs after DEVOUR and SURGE, it also scales their bonuses.
        if (MonsterAffix.has(mob, MonsterAffix.Affix.LOCKDOWN) && ready(mob, TAG_LOCKDOWN, 200)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 4, false, true));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 128, false, false));
            event.setAmount(event.getAmount() * 1.15f);
            feedback(mob, "锁定");
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;

        // SYMBIOSIS looks for other mobs of exactly the same class within 12 of the mob's block
        // box. If any are found, the mob takes 45% of the damage and each of them gets a 60-tick
        // effect.
        if (MonsterAffix.has(mob, MonsterAffix.Affix.SYMBIOSIS)) {
            List<? extends Mob> kin = mob.m_9236_().m_6443_(mob.getClass(),
                    new AABB(mob.m_20183_()).m_82400_(12.0), o -> o != mob);
            if (!kin.isEmpty()) {
                event.setAmount(event.getAmount() * 0.45f);
                for (Mob ally : kin) {
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, false, true));
                }
            }
        }

        // direct comes from m_7639_, while the projectile test uses m_7640_. Both branches below
        // need a projectile and a living entity from m_7639_.
        Entity direct = event.getSource().m_7639_();
        boolean projectileHit = event.getSource().m_7640_() instanceof Projectile;

        if (projectileHit && direct instanceof LivingEntity shooter
                && MonsterAffix.has(mob, MonsterAffix.Affix.MIRROR)) {
            // MIRROR sends 120% of the current amount back to the shooter without lowering the
            // mob's own damage, so 10 reflects 12.
            float reflect = event.getAmount() * 1.20f;
            if (reflect > 0f) {
                shooter.m_6469_(mob.m_269291_().m_269374_(mob), reflect);
                feedback(mob, "镜面反弹 " + String.format("%.1f", reflect));
            }
        }

        // RIFTSTEP runs on a 200-tick cooldown and only for a shooter within 24. It moves the
        // shooter to the mob's position and applies two 50-tick effects.
        if (projectileHit && direct instanceof LivingEntity src
                && MonsterAffix.has(mob, MonsterAffix.Affix.RIFTSTEP)
                && ready(mob, TAG_RIFTSTEP, 200)
                && src.m_20270_(mob) <= 24.0) {
            src.m_6021_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
            src.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 4, false, true));
            src.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 50, 128, false, false));
            feedback(mob, "裂空");
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;
        CompoundTag tag = mob.getPersistentData();
        long now = mob.m_9236_().m_46467_();

        // BARRIER first schedules itself 120 ticks out. After that, every 120 ticks it sets
        // m_7911_ to 12% of m_21233_ whenever m_6103_ is below that, with a 0.01 tolerance.
        if (MonsterAffix.has(mob, MonsterAffix.Affix.BARRIER)) {
            if (!tag.m_128441_(TAG_BARRIER)) {
                tag.m_128356_(TAG_BARRIER, now + 120L);
            } else if (now >= tag.m_128454_(TAG_BARRIER)) {
                float want = mob.m_21233_() * 0.12f;
                if (mob.m_6103_() < want - 0.01f) {
                    mob.m_7911_(want);
                    feedback(mob, "结界");
                }
                tag.m_128356_(TAG_BARRIER, now + 120L);
            }
        }

        if (MonsterAffix.has(mob, MonsterAffix.Affix.UNDYING)) {
            // Once the TAG_UNDYING time passes while the flag is on, m_20331_(false) is called and
            // the flag is cleared.
            if (tag.m_128471_(TAG_UNDYING_ON) && now >= tag.m_128454_(TAG_UNDYING)) {
                mob.m_20331_(false);
                tag.m_128379_(TAG_UNDYING_ON, false);
            }
            // The trigger needs m_21223_ at or below 25% of m_21233_, the TAG_UNDYING time reached
            // or absent, and the flag off. It then calls m_20331_(true) for 80 ticks, heals 40% of
            // m_21233_, calls m_21219_ and stores a second time under TAG_UNDYING + "Cd", 6000
            // ticks out.
            float threshold = mob.m_21233_() * 0.25f;
            boolean readyForUndying = !tag.m_128441_(TAG_UNDYING) || now >= tag.m_128454_(TAG_UNDYING);
            if (mob.m_21223_() <= threshold && readyForUndying && !tag.m_128471_(TAG_UNDYING_ON)) {
                mob.m_20331_(true);
                tag.m_128379_(TAG_UNDYING_ON, true);
                tag.m_128356_(TAG_UNDYING, now + 80L);
                tag.m_128356_(TAG_UNDYING + "Cd", now + 6000L);
                mob.m_5634_(mob.m_21233_() * 0.40f);
                mob.m_21219_();
                feedback(mob, "不朽");
            }
            // Once the TAG_UNDYING time has passed, it is replaced by the Cd time. For example, a
            // trigger at tick 1000 stores 1080 and 7000, and from tick 1080 onward TAG_UNDYING
            // reads 7000.
            if (tag.m_128441_(TAG_UNDYING + "Cd") && now >= tag.m_128454_(TAG_UNDYING)) {
                tag.m_128356_(TAG_UNDYING, tag.m_128454_(TAG_UNDYING + "Cd"));
            }
        }
    }

    /**
     * Returns false while the stored time is still ahead. Otherwise it stores now + ticks and
     * returns true, so the cooldown starts as soon as the check passes.
     */
    private static boolean ready(LivingEntity e, String key, int ticks) {
        CompoundTag tag = e.getPersistentData();
        long now = e.m_9236_().m_46467_();
        if (tag.m_128441_(key) && now < tag.m_128454_(key)) {
            return false;
        }
        tag.m_128356_(key, now + ticks);
        return true;
    }

    /**
     * Spawns six f_123745_ particles at 60% of the entity's m_20206_ above its position, and does
     * so only on a ServerLevel.
     */
    private static void feedback(LivingEntity e, String what) {
        if (!(e.m_9236_() instanceof ServerLevel server)) return;
        server.m_8767_(ParticleTypes.f_123745_,
                e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6, e.m_20189_(),
                6, 0.3, 0.3, 0.3, 0.01);
    }
}
