/*
 * Gives hostile and boss entities difficulty-scaled stats and random affixes, then applies those
 * affixes through Forge events. When a boss or Enemy joins a server level with no affixes, it can
 * get health, attack and armor modifiers under fixed UUIDs, and then a set of distinct affixes.
 * Hurt events are handled twice: once with the affixed mob as attacker (debuffs, lifesteal, TIDE
 * streaks) and once as victim (frame immunity, caps, dodge, harden, per-type dulling, thorns,
 * blink). Tick, drop and death listeners page display names, toggle FRENZY speed, add rare drops,
 * cancel one REBORN death and settle DETONATE, VOID_BRAND and difficulty counters. State lives in
 * entity persistent NBT, except TIDE streaks, which sit in a static map keyed by attacker UUID.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 怪物词缀的生命周期事件：{@code onEntityJoin} 在没有词缀的怪物身上按难度缩放属性并滚动词缀；
 * {@code onMonsterAttack} 处理怪物作为攻击者的词缀；{@code onMonsterHurt} 处理怪物受伤时的词缀；
 * 死亡事件处理复生、DETONATE、VOID_BRAND 与难度统计。
 */
public final class AffixEvents {

    /**
     * A fixed id lets onEntityJoinInner detect an existing difficulty health modifier, and lets
     * scaleAttribute replace that modifier instead of stacking a second one.
     */
    private static final UUID HEALTH_ID = UUID.fromString("7d3b6a12-4f8e-4c05-9a71-2b6e8d3f5a94");

    /** NBT：按伤害类型（typeKey）记录的钝化百分比。 */
    public static final String TAG_DULLING = "EternityDulling";

    /** NBT：一个 {@code ListTag<StringTag>}，按应用顺序记录 typeKey——FIFO 淘汰的依据，因为 {@link CompoundTag} 的 key 无序。 */
    public static final String TAG_DULLING_ORDER = "EternityDullingOrder";

    /** 同时记录钝化的伤害类型上限。 */
    public static final int DULLING_MAX_TYPES = 4;

    /** 是否命中我们自己 namespace —— true 则 70 ceiling，其它一律 99。 */
    public static boolean isOwnDamageType(String typeKey) {
        // A null key counts as foreign, so it falls through to the 99 ceiling.
        return typeKey != null && typeKey.startsWith("eternity:");
    }

    /** typeKey → ceiling 映射：自家 70，原版 / 其它 mod 一律 99。 */
    public static float dullingCapFor(String typeKey) {
        // For example, the fallback key eternity:unknown from applyDulling matches the prefix and
        // gets 70.
        return isOwnDamageType(typeKey) ? DULLING_CAP_CUSTOM : DULLING_CAP;
    }

    /** 每次受击钝化增加的百分点。 */
    public static final float DULLING_STEP = 10.0F;
    /** 原版 / 三方 mod 伤害类型的钝化上限。 */
    public static final float DULLING_CAP = 99.0F;
    /** 我们自己声明的 namespace ({@code eternity:*}) 命中时的 ceiling ——70。 */
    public static final float DULLING_CAP_CUSTOM = 70.0F;
    /** 钝化跨过这些百分比时向攻击玩家提示。 */
    private static final float[] DULLING_MILESTONES = {25.0F, 50.0F, 75.0F, 99.0F};
    public static final float THORNS_MAX_DAMAGE = 12.0F;
    /** LIFE_SCAR：每次命中累加的生命伤痕占最大生命的比例。 */
    public static final double LIFE_SCAR_RATIO = 0.005;
    public static final int BARRIER_INTERVAL_TICKS = 120;
    public static final float BARRIER_MAX_HEALTH_RATIO = 0.12F;
    public static final float MIRROR_RATIO = 1.2F;
    public static final float MIRROR_DEFLECT_CHANCE = 0.25F;
    public static final double RIFTSTEP_RANGE = 24.0;
    public static final int RIFTSTEP_ROOT_TICKS = 50;
    public static final int RIFTSTEP_COOLDOWN_TICKS = 200;
    public static final double SYMBIOSIS_RADIUS = 12.0;
    public static final float SYMBIOSIS_SHARE = 0.55F;
    public static final int SYMBIOSIS_HASTE_TICKS = 60;
    public static final float DEVOUR_CURRENT_HP_RATIO = 0.06F;
    public static final float DEVOUR_MAX_DAMAGE = 150.0F;
    public static final int DEVOUR_COOLDOWN_TICKS = 40;
    public static final float UNDYING_THRESHOLD = 0.25F;
    public static final int UNDYING_INVULNERABLE_TICKS = 80;
    public static final float UNDYING_HEAL_RATIO = 0.4F;
    public static final int UNDYING_COOLDOWN_TICKS = 6000;
    public static final float SURGE_MISSING_HP_RATIO = 0.25F;
    public static final float SURGE_MAX_SELF_RATIO = 0.2F;
    public static final int SURGE_INTERVAL_TICKS = 100;
    /** OWN_FRAME：受击后免疫后续伤害的 tick 数。 */
    public static final int OWN_FRAME_TICKS = 6;

    /**
     * Holds the game time before which further hits on the mob are cancelled; read and written
     * only in onMonsterHurtInner.
     */
    private static final String TAG_OWN_FRAME_UNTIL = "EternityOwnFrameUntil";
    public static final int LOCKDOWN_TICKS = 80;
    public static final int LOCKDOWN_COOLDOWN_TICKS = 200;
    public static final float LOCKDOWN_EXTRA_DAMAGE = 0.15F;
    /** AFTERIMAGE：基础闪避概率。 */
    public static final double DODGE_BASE = 0.05;
    /** 按缺失生命比例追加的闪避概率权重。 */
    public static final double DODGE_MISSING_HP_WEIGHT = 0.25;
    /** 每级难度追加的闪避概率。 */
    public static final double DODGE_PER_LEVEL = 0.005;
    /** 闪避概率上限。 */
    public static final double DODGE_MAX = 0.6;
    /** DETONATE：死亡爆炸伤害占最大生命的比例。 */
    public static final double DETONATE_MAX_HEALTH_RATIO = 0.15;

    public static final double DETONATE_MAX_DAMAGE = 200.0;

    /** 每次受击钝化增加 {@link #DULLING_STEP}，不超过 {@code cap}。 */
    public static float dullingAfter(float current, float cap) {
        // A negative stored value is first raised to 0, then one step is added and the sum
        // clipped: 65 with cap 70 gives 70, and -5 with cap 99 gives 10.
        return Math.min(cap, Math.max(0.0F, current) + DULLING_STEP);
    }

    /** 使用默认上限 {@link #DULLING_CAP} 的重载。 */
    public static float dullingAfter(float current) {
        return dullingAfter(current, DULLING_CAP);
    }

    /** 把 {@code key} 移到应用顺序末尾，超出 {@code max} 时从最旧的开始淘汰。 */
    public static List<String> dullingOrderAfter(List<String> current, String key, int max) {
        // Builds a new list, so the caller's list is left as is; duplicate entries of other keys
        // are dropped and keep their first position.
        List<String> out = new ArrayList<>();
        for (String s : current) {
            if (!s.equals(key) && !out.contains(s)) {
                out.add(s);
            }
        }
        // The key always ends up last, marking it as the most recently hit type.
        out.add(key);
        // A max below 1 is treated as 1 so the new key survives. With max 4, order [a,b,c,d] plus
        // new e evicts a to give [b,c,d,e], while hitting b again gives [a,c,d,b].
        while (out.size() > Math.max(1, max)) {
            out.remove(0);
        }
        return out;
    }

    /** 钝化百分比对应的伤害乘数：{@code 1 - adapted%}。 */
    public static float dullingMultiplier(float adapted) {
        // Clamping to 0..100 keeps the multiplier between 0 and 1: 30 gives 0.7, and 99 leaves
        // only 1% of the damage.
        float clamped = Math.max(0.0F, Math.min(100.0F, adapted));
        return 1.0F - clamped / 100.0F;
    }

    /** AFTERIMAGE 的闪避概率：基础值 + 缺失生命加成 + 难度等级加成，封顶 {@link #DODGE_MAX}。 */
    public static double dodgeChance(Mob mob) {
        // The divisor is at least 1, so a zero maximum cannot cause a division by zero.
        float max = Math.max(1.0F, mob.m_21233_());
        // Fraction of health lost, clamped to 0..1, so overhealed or negative values cannot push
        // the chance outside the intended range.
        double missing = 1.0 - Mth.m_14036_(mob.m_21223_() / max, 0.0F, 1.0F);
        int level = 0;
        // The difficulty level only counts on a server level; elsewhere it stays 0.
        if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            level = com.brisarel.EternityDifficulty.level(serverLevel);
        }
        // Half health at level 10 gives 0.05 + 0.5*0.25 + 10*0.005 = 0.225; no health left at
        // level 80 gives 0.7, which the cap cuts to 0.6.
        double chance = DODGE_BASE + missing * DODGE_MISSING_HP_WEIGHT + level * DODGE_PER_LEVEL;
        return Math.min(DODGE_MAX, chance);
    }

    /**
     * Particles at mid-height and a sound are emitted on the server only, as the visible sign that
     * AFTERIMAGE dodged a hit.
     */
    private static void afterimageFeedback(Mob mob) {
        if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel server) {
            server.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_,
                    mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.02);
            server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_12317_, mob.m_5720_(), 0.8F, 1.4F);
        }
    }

    /**
     * Fixed ids for the difficulty damage and armor modifiers and the FRENZY speed modifier, so
     * each one can be looked up, replaced or removed by id.
     */
    private static final UUID DAMAGE_ID = UUID.fromString("8e4c7b23-5a9f-4d16-8b82-3c7f9e4a6b05");
    private static final UUID ARMOR_ID = UUID.fromString("9f5d8c34-6ba0-4e27-9c93-4d8a0f5b7c16");
    private static final UUID FRENZY_ID = UUID.fromString("a06e9d45-7cb1-4f38-8da4-5e9b1a6c8d27");

    /** TIDE：攻击者 UUID → 连续命中的目标与次数。 */
    private static final Map<UUID, Tide> TIDES = new HashMap<>();

    /**
     * Each hit stores a fresh record; a hit on a different target replaces it with count 1.
     */
    private record Tide(UUID target, int count) {
    }

    private AffixEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onEntityJoin",
                () -> onEntityJoinInner(event));
    }

    private static void onEntityJoinInner(EntityJoinLevelEvent event) {
        // Client levels and non-living entities are ignored, so all affix state is created on the
        // server.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        boolean boss = isBoss(living);
        // Only bosses and Enemy implementations are affixed; other living entities keep their
        // stats.
        if (!boss && !(living instanceof Enemy)) {
            return;
        }
        // 已有词缀（例如存档重载）时不重新滚动。
        if (!MonsterAffix.of(living).isEmpty()) {
            return;
        }
        // The level is read once per join and drives all three scales and the affix count.
        int monsterLevel = EternityDifficulty.level(level);
        // 缺少难度生命 modifier，或它不是 MULTIPLY_TOTAL 的旧版本时，重新应用属性缩放并回满血。
        var maxHealth = living.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        var existingHealth = maxHealth == null ? null : maxHealth.m_22111_(HEALTH_ID);
        // A modifier under HEALTH_ID with any operation other than MULTIPLY_TOTAL counts as stale
        // and triggers a full rescale.
        boolean staleHealthZone = existingHealth != null
                && existingHealth.m_22217_() != net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL;
        // If the health modifier is already current, damage and armor are not reapplied and health
        // is not refilled.
        if (maxHealth != null && (existingHealth == null || staleHealthZone)) {
            // Multipliers are passed minus 1 because these operations add amount times the value,
            // so a multiplier of 2.5 becomes +1.5.
            scaleAttribute(living, net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, HEALTH_ID,
                    EternityDifficulty.healthMultiplier(monsterLevel) - 1.0,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_TOTAL);
            scaleAttribute(living, net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, DAMAGE_ID,
                    EternityDifficulty.damageMultiplier(monsterLevel) - 1.0,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE);
            scaleAttribute(living, net.minecraft.world.entity.ai.attributes.Attributes.f_22284_, ARMOR_ID,
                    EternityDifficulty.armorBonus(monsterLevel),
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE);
            // Refills current health to the new maximum so the scaled mob starts at full health.
            living.m_21153_(living.m_21233_());
        }
        // 自检模式下不滚动词缀。
        if (com.brisarel.EternitySelfTest.isEnabled()) {
            return;
        }
        // Bosses use a separate count; rollAffixes stops early if the count exceeds the number of
        // affixes.
        int count = boss ? EternityDifficulty.bossAffixCount(monsterLevel)
                : EternityDifficulty.affixCount(monsterLevel);
        MonsterAffix.set(living, rollAffixes(living, count));
        // 提示音：这只怪带词缀。
        ModSounds.playAt(living, ModSounds.AFFIX_OMEN, 0.5F, 1.0F);
    }

    /** 原版 Boss、带 bosses 标签或在配置中列出的实体类型都视为 Boss。 */
    private static boolean isBoss(LivingEntity entity) {
        // The three boss classes return before any tag or config lookup.
        if (entity instanceof WitherBoss || entity instanceof EnderDragon || entity instanceof Warden) {
            return true;
        }
        EntityType<?> type = entity.m_6095_();
        // A bosses tag in any of the forge, c or eternity namespaces is enough.
        if (type.m_204039_(BOSS_TAG_FORGE) || type.m_204039_(BOSS_TAG_C) || type.m_204039_(BOSS_TAG_ETERNITY)) {
            return true;
        }
        // 按配置中的实体 id 匹配（忽略大小写与首尾空白）。
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // An entity type missing from the registry has no id to compare, so it is not treated as a
        // boss.
        if (key == null) {
            return false; // guard-allow: wrong-result value — unregistered entity type is not boss, not crash
        }
        // Reading the config is wrapped, so any throwable while reading or comparing yields false
        // instead of propagating out of the join handler.
        try {
            List<? extends String> named = EternityConfig.BOSS_ENTITIES.get();
            // Entries are trimmed and both sides are lowercased with the root locale, so "
            // Minecraft:Zombie " matches minecraft:zombie; null entries are skipped.
            String id = key.toString().toLowerCase(java.util.Locale.ROOT);
            for (String entry : named) {
                if (entry != null && entry.trim().toLowerCase(java.util.Locale.ROOT).equals(id)) {
                    return true;
                }
            }
            return false; // guard-allow: wrong-result value — none of the listed entries matched
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Entity-type tag keys built once at class load; isBoss checks all three.
     */
    private static final net.minecraft.tags.TagKey<EntityType<?>> BOSS_TAG_FORGE = net.minecraft.tags.TagKey
            .m_203882_(net.minecraft.core.registries.Registries.f_256939_,
                    new ResourceLocation("forge", "bosses"));
    private static final net.minecraft.tags.TagKey<EntityType<?>> BOSS_TAG_C = net.minecraft.tags.TagKey
            .m_203882_(net.minecraft.core.registries.Registries.f_256939_,
                    new ResourceLocation("c", "bosses"));
    private static final net.minecraft.tags.TagKey<EntityType<?>> BOSS_TAG_ETERNITY = net.minecraft.tags.TagKey
            .m_203882_(net.minecraft.core.registries.Registries.f_256939_,
                    new ResourceLocation("eternity", "bosses"));

    /** 用固定 UUID 设置属性 modifier；数值与操作都未变时不重复替换，数值接近 0 时不添加。 */
    private static void scaleAttribute(LivingEntity entity,
            net.minecraft.world.entity.ai.attributes.Attribute attribute, UUID id, double amount,
            net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation operation) {
        // A near-zero amount returns before any removal, so an older modifier under the same id
        // stays in place.
        if (Math.abs(amount) < 1.0E-6) {
            return;
        }
        var instance = entity.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        var existing = instance.m_22111_(id);
        // The existing modifier is kept only when both its operation and its amount match.
        if (existing != null && existing.m_22217_() == operation
                && Math.abs(existing.m_22218_() - amount) < 1.0E-9) {
            return;
        }
        // Removing first leaves a single modifier per id when the new one is added.
        instance.m_22120_(id);
        instance.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                id, "eternity_difficulty", amount, operation));
    }

    /** 用这只怪自己的 RNG 滚 {@code n} 条词缀，互不重复。 */
    private static List<MonsterAffix.Affix> rollAffixes(LivingEntity entity, int n) {
        // A mutable copy of every affix value serves as the draw pool.
        List<MonsterAffix.Affix> pool = new ArrayList<>(List.of(MonsterAffix.Affix.values()));
        List<MonsterAffix.Affix> picked = new ArrayList<>();
        // Each pick removes its entry, so affixes never repeat. An n larger than the pool stops
        // when the pool empties, and an n of 0 or less returns an empty list.
        for (int i = 0; i < n && !pool.isEmpty(); i++) {
            picked.add(pool.remove(entity.m_217043_().m_188503_(pool.size())));
        }
        return picked;
    }

    // === 怪物作为攻击者时的词缀 ===
    @SubscribeEvent
    public static void onMonsterAttack(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onMonsterAttack",
                () -> onMonsterAttackInner(event));
    }

    private static void onMonsterAttackInner(
            net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // Only hurts whose source entity is a Mob reach the attacker-side affixes; the victim-side
        // pass is onMonsterHurtInner.
        if (!(event.getSource().m_7639_() instanceof Mob attacker)) {
            return;
        }
        LivingEntity victim = event.getEntity();
        List<MonsterAffix.Affix> affixes = MonsterAffix.of(attacker);
        if (affixes.isEmpty()) {
            return;
        }
        if (victim instanceof net.minecraft.world.entity.player.Player attackedPlayer) {
            AffixDebuffs.onMonsterHit(attackedPlayer, affixes);
            AffixCripple.onMonsterHit(attackedPlayer, affixes);
        }
        // MOMENTUM runs before LIFESTEAL, so the heal uses the boosted amount; the TIDE bonus
        // comes last and does not feed the heal.
        if (affixes.contains(MonsterAffix.Affix.MOMENTUM)) {
            AffixHarden.touch(attacker);
            event.setAmount(event.getAmount() * AffixHarden.momentumMultiplier(attacker));
        }
        if (affixes.contains(MonsterAffix.Affix.LIFESTEAL)) {
            // Heals the attacker by half the damage as it stands at this point in the method.
            attacker.m_5634_(event.getAmount() * 0.5F);
        }
        if (affixes.contains(MonsterAffix.Affix.ARMOR_PIERCE)) {
            // Skip the 0.5s no-damage invulnerability window for this exact swing.
            event.getEntity().f_19802_ = 0;
        }
        // HAMSTRING：60 tick 缓慢 II。
        if (affixes.contains(MonsterAffix.Affix.HAMSTRING)) {
            victim.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19597_, 60, 1, false, true, true));
        }
        // HEAL_BLOCK：禁疗 100 tick；玩家的 HEALWARD 按等级缩短为 70 / 50 / 30 tick，T3 另附一个短效果。
        if (affixes.contains(MonsterAffix.Affix.HEAL_BLOCK)) {
            // If the effect lookup returns null, HEAL_BLOCK has no effect at all.
            var blocked = com.brisarel.ModMobEffects.healingBlocked();
            if (blocked != null) {
                int blockTicks = 100;
                if (victim instanceof net.minecraft.world.entity.player.Player wardedPlayer) {
                    // The best HEALWARD tier across the player's gear picks the duration; tier 0
                    // keeps the full 100 ticks.
                    int tier = EquipAffixes.bestTier(wardedPlayer, EquipAffix.HEALWARD);
                    if (tier == 1) {
                        blockTicks = 70;
                    } else if (tier == 2) {
                        blockTicks = 50;
                    } else if (tier >= 3) {
                        blockTicks = 30;
                        wardedPlayer.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                                net.minecraft.world.effect.MobEffects.f_19606_, 20, 0, false, false, true));
                    }
                }
                victim.m_7292_(new net.minecraft.world.effect.MobEffectInstance(blocked,
                        blockTicks, 0, false, true, true));
            }
        }
        if (affixes.contains(MonsterAffix.Affix.LIFE_SCAR)) {
            // Adds 0.5% of the victim's maximum health per hit, for example 1.0 per hit on a
            // 200-health victim.
            LifeScar.add(victim, victim.m_21233_() * LIFE_SCAR_RATIO);
            var scar = com.brisarel.ModMobEffects.lifeScar();
            if (scar != null) {
                // Refreshed every hit with an effectively permanent duration.
                victim.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        scar, 107374182, 0, false, false, true));
            }
        }
        // Runs for every player hit by an affixed mob, whatever its affixes are.
        if (victim instanceof net.minecraft.world.entity.player.Player killEnchantedPlayer) {
            EquipAffixEvents.kindle(killEnchantedPlayer);
        }
        // TIDE：连续命中同一目标，每次 +10% 伤害。
        if (affixes.contains(MonsterAffix.Affix.TIDE)) {
            // Only the latest target is remembered per attacker, so switching targets resets the
            // streak.
            UUID victimId = victim.m_20148_();
            Tide tide = TIDES.get(attacker.m_20148_());
            int count = tide != null && tide.target().equals(victimId) ? tide.count() + 1
                    : 1;
            // The entry is written even on the first hit so the next hit can continue the streak;
            // entries leave the map only in onMonsterDeathInner or resetTransient.
            TIDES.put(attacker.m_20148_(), new Tide(victimId, count));
            // The first hit gets no bonus. Hit n gets (n-1)*10%, so hit 3 deals 1.2 times damage,
            // and from hit 9 on the bonus stays at +80%.
            if (count > 1) {
                // guard-allow: magic-dto — compile constant = +10% per stack, stack count capped at 8 (0.8f max bump)
                event.setAmount(event.getAmount() * (1.0F + Math.min(8, count - 1) * 0.1F));
            }
        }
    }

    // === 怪物受伤时的词缀 ===
    @SubscribeEvent
    public static void onMonsterHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onMonsterHurt",
                () -> onMonsterHurtInner(event));
    }

    private static void onMonsterHurtInner(
            net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // Runs for every Mob victim; a hurt event already cancelled by an earlier listener is left
        // alone.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (event.isCanceled()) {
            return;
        }
        List<MonsterAffix.Affix> affixes = MonsterAffix.of(mob);
        if (affixes.isEmpty()) {
            return;
        }
        // FRAMEBREAK：玩家按冷却无视一次 OWN_FRAME。
        boolean frameBreakBypass = false;
        // FRAMEBREAK is only checked when the mob has OWN_FRAME and the source entity is a player.
        if (affixes.contains(MonsterAffix.Affix.OWN_FRAME)
                && event.getSource().m_7639_() instanceof net.minecraft.world.entity.player.Player framebreakPlayer) {
            int framebreakTier = EquipAffixes.bestTier(framebreakPlayer, EquipAffix.FRAMEBREAK);
            if (framebreakTier > 0) {
                // Cooldown between bypasses: 6s / 4s / 2s by tier.
                long ticks;
                // Tier 3 and any higher tier share the shortest cooldown.
                switch (framebreakTier) {
                    case 1 -> ticks = 120L;
                    case 2 -> ticks = 80L;
                    default -> ticks = 40L;
                }
                long gap = ticks;
                // The ready time lives in the player's persistent data, so the cooldown is per
                // player and shared across every OWN_FRAME mob.
                var tag = framebreakPlayer.getPersistentData();
                // A missing key reads as 0, so the first hit always bypasses. At game time 1000
                // with tier 2, the next bypass is allowed from 1080.
                if (mob.m_9236_().m_46467_() >= tag.m_128454_("EternityFrameBreakReady")) {
                    tag.m_128356_("EternityFrameBreakReady", mob.m_9236_().m_46467_() + gap);
                    frameBreakBypass = true;
                }
            }
        }
        // OWN_FRAME：受击后短时间内免疫后续伤害。
        if (affixes.contains(MonsterAffix.Affix.OWN_FRAME) && !frameBreakBypass) {
            long now = mob.m_9236_().m_46467_(); // getGameTime
            var frameData = mob.getPersistentData();
            // A missing key reads as 0, so the first hit is never blocked.
            long until = frameData.m_128454_(TAG_OWN_FRAME_UNTIL);
            // A hit inside the window is cancelled and returns, skipping every later affix for
            // this event.
            if (now < until) {
                event.setCanceled(true);
                return;
            }
            // Only a hit that gets through restarts the window: a hit at 100 blocks hits at 101 to
            // 105, and one at 106 passes. A FRAMEBREAK bypass neither checks nor restarts it.
            frameData.m_128356_(TAG_OWN_FRAME_UNTIL, now + OWN_FRAME_TICKS);
        }
        if (affixes.contains(MonsterAffix.Affix.CAPPED)) {
            // Caps a single hit at half the mob's maximum health, before dodge and reductions, so
            // harden and dulling shrink the capped value further.
            float cap = mob.m_21233_() * 0.5F;
            if (event.getAmount() > cap) {
                event.setAmount(cap);
            }
        }
        // AFTERIMAGE：对来自其他生物的伤害按概率闪避。
        if (affixes.contains(MonsterAffix.Affix.AFTERIMAGE)
                && event.getSource().m_7639_() instanceof net.minecraft.world.entity.LivingEntity attacker && attacker != mob) {
            // The roll compares a uniform double in [0,1) from the mob's random source against
            // dodgeChance.
            double chance = dodgeChance(mob);
            if (mob.m_217043_().m_188500_() < chance) {
                // A dodge returns at once, so harden, dulling, thorns and blink never see the hit.
                event.setCanceled(true);
                afterimageFeedback(mob);
                return;
            }
        }
        if (affixes.contains(MonsterAffix.Affix.HARDEN)) {
            // touch runs on every hit before the reduction is read, whether or not the reduction
            // is above zero.
            AffixHarden.touch(mob);
            float reduction = AffixHarden.reduction(mob);
            if (reduction > 0.0F) {
                event.setAmount(event.getAmount() * (1.0F - reduction));
            }
        }
        if (affixes.contains(MonsterAffix.Affix.DULLING)) {
            // Dulling sees the amount after CAPPED and HARDEN, and its result is what THORNS
            // reflects.
            applyDulling(mob, event);
        }
        if (affixes.contains(MonsterAffix.Affix.THORNS)
                && event.getSource().m_7639_() instanceof LivingEntity thornsAttacker && thornsAttacker != mob) {
            // Reflects half of the final reduced amount, so harden and dulling also weaken the
            // reflection; the damage source is built from the mob itself.
            float reflected = event.getAmount() * 0.5F;
            thornsAttacker.m_6469_(mob.m_269291_().m_269374_(mob), reflected);
        }
        // BLINK rolls 25% per qualifying hit and runs after thorns.
        if (affixes.contains(MonsterAffix.Affix.BLINK)
                && event.getSource().m_7639_() instanceof LivingEntity blinkAttacker && blinkAttacker != mob
                && mob.m_217043_().m_188501_() < 0.25F) {
            // The target point is two blocks behind the attacker along its look vector, at the
            // attacker's height.
            net.minecraft.world.phys.Vec3 behind = blinkAttacker.m_20182_().m_82546_(
                    blinkAttacker.m_20154_().m_82490_(2.0));
            mob.m_20984_(behind.f_82479_, blinkAttacker.m_20186_(), behind.f_82481_, true);
            if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel server) {
                server.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                        mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 16, 0.3, 0.5, 0.3, 0.2);
            }
        }
    }

    /**
     * DULLING：按伤害类型累积钝化。先按该类型已有的钝化削减本次伤害，再提升该类型的钝化值，
     * 并按应用顺序最多保留 {@link #DULLING_MAX_TYPES} 种类型。
     */
    private static void applyDulling(Mob mob, net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // The damage type's registry id is the per-type key; a source without a key falls back to
        // eternity:unknown and so gets the 70 cap.
        String typeKey = event.getSource().m_269150_().m_203543_()
                .map(key -> key.m_135782_().toString())
                .orElse("eternity:unknown");
        CompoundTag root = mob.getPersistentData();
        // A new compound is used when none is stored, and it is written back into root at the end,
        // so the first dulled hit creates the store.
        CompoundTag store = root.m_128425_(TAG_DULLING, 10)
                ? root.m_128469_(TAG_DULLING) : new CompoundTag();
        // 从 ListTag 重建应用顺序；CompoundTag 的 key 无序，不能用来做 FIFO。
        List<String> order = new ArrayList<>();
        // An absent order list reads as empty, so the first dulled type starts a fresh order.
        ListTag savedOrder = root.m_128437_(TAG_DULLING_ORDER, 8);
        for (int i = 0; i < savedOrder.size(); i++) {
            order.add(savedOrder.m_128778_(i));
        }
        // 每种类型独立上限：本 mod 的类型 70，其它 99。
        float cap = dullingCapFor(typeKey);
        float before = store.m_128425_(typeKey, 5) ? store.m_128457_(typeKey) : 0.0F;
        // The hit is reduced by the old value, so the first hit of a type deals full damage; the
        // second is cut by 10%, the third by 20%.
        if (before > 0.0F) {
            event.setAmount(event.getAmount() * dullingMultiplier(before));
        }
        float after = dullingAfter(before, cap);
        // Move/append this type to the end of the application order, then FIFO-evict the oldest over the 4-type cap.
        List<String> next = dullingOrderAfter(order, typeKey, DULLING_MAX_TYPES);
        // Evicted types lose their stored percentage, so a type that returns later starts again
        // from 0.
        for (String stale : order) {
            if (!next.contains(stale)) {
                store.m_128473_(stale);
            }
        }
        // Written after eviction, because the current key is always in next and must not be
        // deleted afterwards.
        store.m_128350_(typeKey, after);
        net.minecraft.nbt.ListTag newOrder = new net.minecraft.nbt.ListTag();
        for (String key : next) {
            newOrder.add(net.minecraft.nbt.StringTag.m_129297_(key));
        }
        // Both tags are rewritten on every dulled hit so the percentages and the order list stay
        // in step.
        root.m_128365_(TAG_DULLING, store);
        root.m_128365_(TAG_DULLING_ORDER, newOrder);
        announceDulling(event, before, after, cap);
    }

    /** 钝化跨过低于上限的里程碑或到达上限时，向攻击玩家发送一条 action bar 提示（每次最多一条）。 */
    private static void announceDulling(
            net.minecraftforge.event.entity.living.LivingHurtEvent event, float before, float after, float cap) {
        // No increase means no message, for example when a type already sits at its cap.
        if (after <= before) {
            return;
        }
        // Milestones at or above the cap are dropped and the cap itself is added, so cap 70 gives
        // marks 25, 50, 70 and cap 99 gives 25, 50, 75, 99.
        List<Float> marks = new ArrayList<>();
        for (float m : DULLING_MILESTONES) {
            if (m < cap) {
                marks.add(m);
            }
        }
        if (before < cap) {
            marks.add(cap);
        }
        for (float m : marks) {
            // A mark counts only when before < m <= after; going from 20 to 30 crosses 25.
            if (before >= m || after < m) {
                continue;
            }
            // Only a ServerPlayer source gets the action bar, yet the method returns after the
            // first crossed mark either way.
            if (event.getSource().m_7639_() instanceof net.minecraft.server.level.ServerPlayer player) {
                player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                        "message.eternity.dulling", (int) m), true);
            }
            return;
        }
    }

    // === 每 40 tick：词缀多于 3 条且附近有玩家时翻页显示名。 ===
    // === FRENZY：20 tick 轮询，在 HP<50% 时切换移速 modifier。 ===
    @SubscribeEvent
    public static void onMobTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onMobTick",
                () -> onMobTickInner(event));
    }

    private static void onMobTickInner(
            net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) {
            return;
        }
        // Uses the mob's own tick count, so each mob pages on its own schedule.
        if (mob.f_19797_ % 40 == 0) {
            List<MonsterAffix.Affix> affixes = MonsterAffix.of(mob);
            // Paging needs more than three affixes and at least one player within 16 blocks of the
            // mob's bounding box.
            if (!affixes.isEmpty() && affixes.size() > 3 && !mob.m_9236_().m_45976_(
                    net.minecraft.world.entity.player.Player.class,
                    mob.m_20191_().m_82400_(16.0)).isEmpty()) {
                CompoundTag data = mob.getPersistentData();
                // The page counter is raised before applyName is called with the full affix list.
                data.m_128405_("EternityAffixPage", data.m_128451_("EternityAffixPage") + 1);
                MonsterAffix.applyName(mob, affixes);
            }
        }
        // FRENZY is checked every 20 ticks: below half health it adds the speed modifier, and at
        // half health or above it removes it.
        if (mob.f_19797_ % 20 == 0 && MonsterAffix.has(mob, MonsterAffix.Affix.FRENZY)) {
            AttributeInstance speed = mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_);
            if (speed == null) {
                return;
            }
            boolean low = mob.m_21223_() < mob.m_21233_() * 0.5F;
            // The presence of FRENZY_ID acts as the flag, so the modifier is never added twice.
            boolean applied = speed.m_22111_(FRENZY_ID) != null;
            if (low && !applied) {
                // MULTIPLY_BASE with amount 1.0 adds one extra base value, doubling base speed.
                speed.m_22118_(new AttributeModifier(FRENZY_ID, "eternity_frenzy", 1.0,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            } else if (!low && applied) {
                speed.m_22120_(FRENZY_ID);
            }
        }
    }

    // === 稀有掉落：潜影贝与唤魔者，抢夺提高概率。 ===
    @SubscribeEvent
    public static void onRareDrop(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onRareDrop",
                () -> onRareDropInner(event));
    }

    private static void onRareDropInner(
            net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        Item reward = null;
        float baseChance = 0.0F;
        float perLooting = 0.0F;
        // Only shulkers and evokers have a reward; every other entity returns at the null check.
        if (event.getEntity() instanceof net.minecraft.world.entity.monster.Shulker) {
            reward = ModItems.GATHERING_BELT.get();
            baseChance = 0.08F;
            perLooting = 0.03F;
        } else if (event.getEntity() instanceof Evoker) {
            // ETERNAL_GUN_SOUL may be null, which turns the evoker drop off.
            reward = ModItems.ETERNAL_GUN_SOUL == null ? null : ModItems.ETERNAL_GUN_SOUL.get();
            baseChance = 0.25F;
            perLooting = 0.10F;
        }
        if (reward == null) {
            return;
        }
        // An evoker killed with looting III rolls 0.25 + 0.3 = 0.55; a shulker without looting has
        // 0.08.
        float chance = baseChance + perLooting * event.getLootingLevel();
        if (event.getEntity().m_217043_().m_188501_() >= chance) {
            return;
        }
        // The item spawns half a block above the entity and is appended to this event's drop list.
        event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
                event.getEntity().m_9236_(), event.getEntity().m_20185_(),
                event.getEntity().m_20186_() + 0.5, event.getEntity().m_20189_(),
                new ItemStack(reward)));
    }

    // === 词缀 7：复生 —— onLivingDeath (HIGHEST) 取消一次死亡。 ===
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onDeathReborn(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onDeathReborn",
                () -> onDeathRebornInner(event));
    }

    private static void onDeathRebornInner(
            net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) {
            return;
        }
        if (!MonsterAffix.of(mob).contains(MonsterAffix.Affix.REBORN)) {
            return;
        }
        // The flag is set before the cancel and kept in persistent data, so each mob is reborn at
        // most once, even across saves.
        if (mob.getPersistentData().m_128471_("EternityReborn")) {
            return;
        }
        if (!(mob.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        mob.getPersistentData().m_128379_("EternityReborn", true);
        // Cancelling keeps the mob alive; health is then set to half of its maximum, and at least
        // 1.
        event.setCanceled(true);
        mob.m_21153_(Math.max(1.0F, mob.m_21233_() * 0.5F));
        mob.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19606_, 40, 0, false, false, false));
        server.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                24, 0.4, 0.6, 0.4, 0.05);
        LogUtils.getLogger()
                .info("[eternity] 复生：{} 取消了这次死亡（HIGHEST 抢在死亡的后续清理之前）",
                        mob.m_7755_().getString());
    }

    // === 死亡：记录末影龙 / 凋灵击杀；DETONATE 与 VOID_BRAND。 ===
    @SubscribeEvent
    public static void onMonsterDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onMonsterDeath",
                () -> onMonsterDeathInner(event));
    }

    private static void onMonsterDeathInner(
            net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        // Dragon and wither deaths are recorded when a server is available and return early, so
        // their affixes are not settled here.
        if (event.getEntity() instanceof EnderDragon && event.getEntity().m_9236_().m_7654_() != null) {
            com.brisarel.EternityDifficulty.markDragonKilled(event.getEntity().m_9236_().m_7654_());
            return;
        }
        if (event.getEntity() instanceof WitherBoss && event.getEntity().m_9236_().m_7654_() != null) {
            com.brisarel.EternityDifficulty.markWitherKilled(event.getEntity().m_9236_().m_7654_());
            return;
        }
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) {
            return;
        }
        List<MonsterAffix.Affix> affixes = MonsterAffix.of(mob);
        if (affixes.isEmpty()) {
            return;
        }
        // Drops this mob's TIDE streak; mobs without affixes never get a streak, because
        // onMonsterAttackInner returns for them.
        TIDES.remove(mob.m_20148_());
        net.minecraft.world.level.Level level = mob.m_9236_();
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        if (affixes.contains(MonsterAffix.Affix.DETONATE)) {
            // The blast is 15% of maximum health, such as 30 for a 200-health mob, dealt to each
            // other living entity within 3.5 blocks of the bounding box.
            float blast = (float) (mob.m_21233_() * DETONATE_MAX_HEALTH_RATIO);
            server.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123813_,
                    mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 4, 0.3, 0.3, 0.3, 0);
            for (LivingEntity nearby : level.m_45976_(LivingEntity.class, mob.m_20191_().m_82400_(3.5))) {
                if (nearby != mob) {
                    nearby.m_6469_(mob.m_269291_().m_269036_(mob, mob), blast);
                }
            }
        }
        // VOID_BRAND：把怪物的生命伤痕转给击杀者，并造成等量伤害。
        if (affixes.contains(MonsterAffix.Affix.VOID_BRAND)
                && event.getSource().m_7639_() instanceof LivingEntity killer) {
            // The mob's scar is added to the killer, and the killer also takes damage equal to
            // that scar; a zero scar does nothing.
            double scar = LifeScar.of(mob);
            if (scar > 0) {
                LifeScar.add(killer, scar);
                killer.m_6469_(mob.m_269291_().m_269425_(), (float) scar);
            }
        }
    }

    /** 玩家击杀怪物时累计难度击杀数。 */
    @SubscribeEvent
    public static void onKillForDifficulty(
            net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        com.brisarel.EventListenerGuard.run("AffixEvents.onKillForDifficulty",
                () -> onKillForDifficultyInner(event));
    }

    /**
     * Counts every Mob killed by a player source on the server, affixed or not.
     */
    private static void onKillForDifficultyInner(
            net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (event.getSource().m_7639_() instanceof net.minecraft.world.entity.player.Player
                && event.getEntity() instanceof Mob) {
            var server = event.getEntity().m_20194_();
            if (server != null) {
                com.brisarel.EternityDifficulty.addKill(server);
            }
        }
    }

    /** Clears the transient tide state. */
    public static void resetTransient() {
        // Clears every streak at once, unlike the single removal done when an affixed mob dies.
        TIDES.clear();
    }

    /**
     * Returns the raw streak count for an attacker, or 0 when it has none; a count of 3 means the
     * next hit on the same target gets +30%.
     */
    public static int tideOf(LivingEntity entity) {
        Tide tide = TIDES.get(entity.m_20148_());
        return tide == null ? 0 : tide.count();
    }
}
