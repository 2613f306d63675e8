/*
 * Implements the sword as three Forge listeners. The first hurt listener banks a share of each hit
 * into the held stack's NBT and reroutes the hit as piercing damage. The second hurt listener
 * scales damage by the decay effect's level, and the death listener spends the bank to keep a
 * player alive. The stored value lives only on the ItemStack under TAG_STORED, so it follows the
 * sword rather than the wielder. The PIERCING thread-local flag links the two hurt listeners: it
 * is raised while the replacement pierce runs, so both skip any nested hurt event that pierce
 * produces.
 */
package com.brisarel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 「余晖」—— {@link ModItems#AFTERGLOW}。
 *
 * <p>主手持有者每次命中，按 {@code AFTERGLOW_STORE_RATE} 比例把伤害存入剑的 NBT（{@link #TAG_STORED}，
 * 上限 {@link #cap}），并把该次伤害改为穿透伤害（{@link Riftstring#source} + {@link PiercingDamage#pierce}）；
 * 同时 1/4 几率给目标随机一种负面效果，并叠加「余晖破损」。
 *
 * <p>持有者为玩家且将死时，若存量不低于 {@link #threshold}，则消耗全部存量免死，
 * 回血 = min(存量, {@link #healCap})，最低 1 点。
 */
public final class Afterglow {

    /** 武器 NBT：剑内储存的伤害量。 */
    public static final String TAG_STORED = "EternityAfterglowStored";

    private Afterglow() {
    }

    // ===== 存储读取 =====

    public static float stored(ItemStack stack) {
        // A stack without a tag counts as having nothing stored.
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0F : tag.m_128457_(TAG_STORED);
    }

    /** 存储上限 = 携带者最大生命 × {@code AFTERGLOW_CAP_MULT}（默认 1.5）。 */
    public static float cap(LivingEntity owner) {
        // Example: with a max of 20 and the default multiplier 1.5, the bank tops out at 30. cap,
        // threshold and healCap are recomputed from the owner on every call, so a changed max or
        // config value takes effect at once.
        return (float) (owner.m_21233_()
                * EternityConfig.get(EternityConfig.AFTERGLOW_CAP_MULT, 1.5D));
    }

    /** 免死所需的最低存量 = 携带者最大生命 × {@code AFTERGLOW_THRESHOLD_MULT}（默认 0.25）。 */
    public static float threshold(LivingEntity owner) {
        return (float) (owner.m_21233_()
                * EternityConfig.get(EternityConfig.AFTERGLOW_THRESHOLD_MULT, 0.25D));
    }

    /** 免死时回血上限 = 携带者最大生命 × {@code AFTERGLOW_HEAL_CAP_MULT}（默认 0.5）。 */
    public static float healCap(LivingEntity owner) {
        return (float) (owner.m_21233_()
                * EternityConfig.get(EternityConfig.AFTERGLOW_HEAL_CAP_MULT, 0.5D));
    }

    /** 主手持剑者为余晖持有者。 */
    public static boolean holds(LivingEntity holder) {
        return holder.m_21205_().m_150930_(ModItems.AFTERGLOW.get());
    }

    // ===== 攻方：按比例存储伤害并转为穿透伤害 =====

    /** 防重入：穿透伤害自身触发的 LivingHurtEvent 不再二次存储 / 复刻。 */
    private static final ThreadLocal<Boolean> PIERCING = ThreadLocal.withInitial(() -> false);

    /** 随机负面效果池缓存，避免每次命中都扫注册表。 */
    private static volatile MobEffect[] CURSE_CACHE;
    /** 负面效果时长：6 秒 = 120 tick。 */
    private static final int CURSE_TICKS = 120;

    /**
     * LOWEST priority with receiveCanceled means this sees the amount after other listeners have
     * adjusted it. It also sees hits that were already cancelled, which still get the curse and
     * decay but store nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onDealDamage(LivingHurtEvent event) {
        EventListenerGuard.run("Afterglow.onDealDamage", () -> onDealDamageInner(event));
    }

    private static void onDealDamageInner(LivingHurtEvent event) {
        if (PIERCING.get()) return;                       // 穿透命中不再二次存 / 复刻
        if (!EternityConfig.get(EternityConfig.AFTERGLOW_ENABLED)) return;

        DamageSource source = event.getSource();
        // Only damage whose m_7640_ entity is a LivingEntity holding the sword is handled; every
        // other source returns here.
        if (!(source.m_7640_() instanceof LivingEntity holder)) return;
        if (!holds(holder)) return;
        if (event.getEntity() == holder) return;          // 不给自己存 / 复刻

        if (event.isCanceled()) {
            // 已被取消的伤害：不存储，仍施加负面效果与破损
            applyRandomCurse(holder, event.getEntity());
            stackAfterglowDecay(event.getEntity());
            return;
        }

        // 按本次伤害的比例存入剑中，封顶 cap
        float dealt = event.getAmount();
        ItemStack sword = holder.m_21205_();
        float ratio = (float) EternityConfig.get(EternityConfig.AFTERGLOW_STORE_RATE, 0.25D);
        // Example: cap 30, stored 28, a hit of 12 at rate 0.25 gives 28 + 3 = 31, which is clamped
        // to 30. The bank is written before the level check below, so a hit outside a ServerLevel
        // still stores even though it is not rerouted.
        float next = Math.min(cap(holder), stored(sword) + dealt * ratio);
        sword.m_41784_().m_128350_(TAG_STORED, next);

        // 取消原伤害，改走穿透伤害
        if (event.getEntity().m_9236_() instanceof ServerLevel level) {
            // The original is cancelled and a new pierce is issued, so the target takes
            // pierceAmount once. The flag is set just before pierce and cleared in finally, so a
            // throw inside pierce cannot leave later hurt events on this thread ignored.
            event.setCanceled(true);
            PIERCING.set(true);
            try {
                // Convergence 持剑时按其对目标的倍率缩放
                float pierceAmount = dealt;
                if (holder instanceof ConvergenceEntity) {
                    // The scaling applies only to the rerouted amount; the bank above was already
                    // fed from the unscaled dealt value.
                    pierceAmount *= ConvergenceEntity.debuffDamageMultiplier(event.getEntity());
                }
                PiercingDamage.pierce(Riftstring.source(level, holder), event.getEntity(),
                        pierceAmount, "余晖", PiercingDamage.levelFor(holder, event.getEntity()));
            } finally {
                PIERCING.set(false);
            }
            applyRandomCurse(holder, event.getEntity());
            stackAfterglowDecay(event.getEntity());
        }
    }

    /** 给目标叠「余晖破损」：每次等级 +1（最高 10 级），持续 200 tick。 */
    private static void stackAfterglowDecay(LivingEntity target) {
        try {
            RegistryObject<MobEffect> ref = ModMobEffects.AFTERGLOW_DECAY;
            if (ref == null || !ref.isPresent()) return;
            MobEffectInstance cur = target.m_21124_(ref.get());
            // The amplifier is zero-based, so a fresh target gets 0 (level 1) and each further hit
            // adds one up to 9. Every stack also resets the duration to 200 ticks. Example:
            // amplifier 4 becomes 5.
            int next = cur == null ? 0 : cur.m_19564_() + 1;
            next = Math.min(next, 9); // 封顶 10 级
            target.m_7292_(new MobEffectInstance(ref.get(), 200, next, false, true, true));
        } catch (Throwable ignored) {}
    }

    /** 目标带「余晖破损」时，受到的伤害按等级放大（每级 +4%）。 */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDecayAmplify(LivingHurtEvent event) {
        // Skipped while PIERCING is set, so the pierce issued by onDealDamageInner is not scaled
        // here; any other hurt on a decayed target is scaled.
        if (PIERCING.get()) return;
        try {
            RegistryObject<MobEffect> ref = ModMobEffects.AFTERGLOW_DECAY;
            if (ref == null || !ref.isPresent()) return;
            MobEffectInstance inst = event.getEntity().m_21124_(ref.get());
            if (inst == null) return;
            // Example: amplifier 9 (level 10) gives 1 + 0.04 × 10 = 1.40, so a 10-point hit
            // becomes 14.
            float mult = 1F + 0.04F * (inst.m_19564_() + 1);
            event.setAmount(event.getAmount() * mult);
        } catch (Throwable ignored) {}
    }

    /** 1/4 几率给受害者随机一种负面效果（{@link #CURSE_TICKS} ticks）。 */
    private static void applyRandomCurse(LivingEntity attacker, LivingEntity victim) {
        if (victim.m_9236_().f_46443_) return;
        // m_188503_(4) yields 0 one time in four, so three hits in four return here. The effect is
        // then picked uniformly from the pool.
        if (attacker.m_217043_().m_188503_(4) != 0) return;
        MobEffect[] pool = cursePool();
        MobEffect effect = pool[attacker.m_217043_().m_188503_(pool.length)];
        victim.m_7292_(new MobEffectInstance(effect, CURSE_TICKS, 0, false, true));
    }

    /** 负面效果池：首次取时扫注册表收集非瞬时的负面效果（排除本模组自身效果），为空时退回原版兜底。 */
    private static MobEffect[] cursePool() {
        MobEffect[] cache = CURSE_CACHE;
        // Once built, the pool is published through the volatile field and later calls reuse it.
        // Because of the fallback below, a built pool always has at least one entry.
        if (cache != null && cache.length > 0) return cache;
        List<MobEffect> pool = new ArrayList<>();
        try {
            for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) {
                if (effect == null) continue;
                if (effect.m_19483_() != MobEffectCategory.HARMFUL) continue;
                if (effect.m_8093_()) continue;           // 跳过瞬时效果
                ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
                // Effects under this mod's own namespace are left out of the pool.
                if (key != null && key.m_135827_().equals("eternity")) continue;
                pool.add(effect);
            }
        } catch (Throwable ignored) {}
        // If the scan threw or matched nothing, two vanilla effects keep the pool non-empty, so
        // the random index in applyRandomCurse always has a positive bound.
        if (pool.isEmpty()) {
            pool.add(MobEffects.f_19613_);
            pool.add(MobEffects.f_19615_);
        }
        MobEffect[] built = pool.toArray(new MobEffect[0]);
        CURSE_CACHE = built;
        return built;
    }

    // ===== 免死：消耗存量回血 =====

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        EventListenerGuard.run("Afterglow.onDeath", () -> onDeathInner(event));
    }

    private static void onDeathInner(LivingDeathEvent event) {
        if (event.isCanceled()) return;                // 已被别处免死
        if (!EternityConfig.get(EternityConfig.AFTERGLOW_ENABLED)) return;
        // Only server players can be saved; mobs holding the sword fill the bank but never spend
        // it.
        if (!(event.getEntity() instanceof ServerPlayer holder)) return;
        if (!holds(holder)) return;
        ItemStack sword = holder.m_21205_();
        float have = stored(sword);
        // Example: max 20 gives a threshold of 5 and a heal cap of 10, so a bank of 30 heals 10,
        // while a bank of 4 does nothing.
        if (have < threshold(holder)) return;          // 存量不足 → 不触发

        float heal = Math.min(have, healCap(holder));  // 回血封顶 healCap
        // The whole bank is cleared even when heal was capped, so anything above healCap is spent
        // without effect.
        sword.m_41784_().m_128350_(TAG_STORED, 0F);    // 消耗全部存量

        event.setCanceled(true);                       // 取消死亡
        // The floor of 1 only matters when the configured threshold lets a bank below 1 qualify.
        holder.m_21153_(Math.max(1F, heal));           // 至少 1 点血
        holder.m_20095_();                             // 灭火
        holder.f_20916_ = 0;

        holder.m_5661_(
                Component.m_237115_("message.eternity.afterglow_saved")
                        .m_130940_(ChatFormatting.GOLD), true);
    }
}
