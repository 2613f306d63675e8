/*
 * Applies the mod's combat effects through two Forge damage events. onLivingHurt works in a fixed
 * order: an early exit when the attacking player is suppressed, main-hand weapon effects,
 * scar-family enchantments that can rescale the amount, then void power extra damage based on the
 * amount those steps left. onLivingDamage later adds a flat star-shatter bonus. Any hit whose
 * source carries VOID_POWER_DAMAGE is recognized, so the extra void hits dealt here through
 * m_6469_ do not set off weapon effects, void power or star shatter again.
 */
package com.brisarel;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 战斗相关事件：武器命中效果、疤痕类附魔、虚空之力 / 星陨。
 */
public final class EternityCombatEvents {

    private EternityCombatEvents() {
    }

    /** 虚空之力造成的伤害事件类型（用于识别，避免对自身伤害再次连锁放大）。 */
    public static final ResourceKey<DamageType> VOID_POWER_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("eternity", "void_power")
    );

    /** 取得虚空之力的 DamageSource。 */
    public static DamageSource voidSource(Level level, Player attacker) {
        // Looks the holder up from the level's registry access on every call rather than caching
        // it.
        Holder<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(VOID_POWER_DAMAGE);
        return new DamageSource(holder, attacker);
    }

    /**
     * A second damage type in the eternity namespace; guixuSource builds sources for it the same
     * way voidSource does.
     */
    public static final ResourceKey<DamageType> GUIXU_OVERFLOW_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("eternity", "guixu_overflow")
    );

    /** 取得 guixu_overflow 的 DamageSource。 */
    public static DamageSource guixuSource(Level level, Player attacker) {
        Holder<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(GUIXU_OVERFLOW_DAMAGE);
        return new DamageSource(holder, attacker);
    }

    /** 疤痕 / 回响 / 苦咒 / 空壳类附魔的伤害结算。 */
    private static void applyScarEnchantments(LivingHurtEvent event) {
        // Zero or negative amounts and cancelled events get no scar-family effects.
        if (event.getAmount() <= 0 || event.isCanceled()) return;

        // 疤痕 / 回响——看攻击方主手武器
        if (event.getSource().m_7639_() instanceof Player attacker
                && event.getEntity() != attacker) {
            LivingEntity victim = event.getEntity();
            ItemStack held = attacker.m_21205_();

            // 疤痕：给受击方叠疤，记下伤源
            int scarLv = EnchantmentHelper.m_44843_(ModEnchantments.SCARRING.get(), held);
            if (scarLv > 0) {
                LifeScar.add(victim, ScarringEnchantment.scarFor(scarLv), attacker);
            }
            // 回响：按受击方当前疤量增伤
            int echoLv = EnchantmentHelper.m_44843_(ModEnchantments.ECHO.get(), held);
            if (echoLv > 0) {
                double lockValue = LifeScar.of(victim);
                if (lockValue > 0) {
                    float mult = EchoEnchantment.multiplierFor(echoLv, lockValue, victim.m_21233_());
                    // Only multipliers above 1 are applied, so Echo can raise damage but never
                    // lower it.
                    if (mult > 1f) event.setAmount(event.getAmount() * mult);
                }
            }
        }

        // 苦咒——受击方自身手持/穿戴此附魔时，每击给自己叠疤
        LivingEntity victim = event.getEntity();
        int bearLv = maxEnchantLevel(victim, ModEnchantments.BEARING.get());
        if (bearLv > 0) {
            LifeScar.add(
                    victim, CurseEnchantment.bearingScar(bearLv),
                    event.getSource().m_7639_() instanceof LivingEntity a ? a : null);
        }

        // 空壳——攻击方主手带此附魔，受击方满血时按比例减伤
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != victim) {
            int hollowLv = EnchantmentHelper.m_44843_(
                    ModEnchantments.HOLLOW.get(), attacker.m_21205_());
            // Full health is checked before this hit lands; with a reduction of 0.25, for example,
            // a 12 hit becomes 9.
            if (hollowLv > 0 && victim.m_21223_() >= victim.m_21233_()) {
                float r = CurseEnchantment.hollowReduction(hollowLv);
                event.setAmount(event.getAmount() * (1f - r));
            }
        }
    }

    private static int maxEnchantLevel(LivingEntity e, Enchantment ench) {
        int max = 0;
        // Takes the highest level of the enchantment across the m_20158_ items, or 0 when none
        // carry it.
        for (ItemStack s : e.m_20158_()) {
            int l = EnchantmentHelper.m_44843_(ench, s);
            if (l > max) max = l;
        }
        return max;
    }

    /** 我们两把近战武器的命中效果：宇宙钢叠疤、虚空钢追加虚空伤害。 */
    private static void applyWeaponEffects(LivingHurtEvent event,
                                           Player attacker) {
        // 虚空伤害自己派生的这一击别再触发
        if (event.getSource().m_276093_(VOID_POWER_DAMAGE)) return;
        if (event.getEntity() == attacker) return;
        // The main-hand item's registry path is matched by prefix only, so every item whose path
        // starts with cosmic_steel_ or void_steel_ qualifies.
        String id = BuiltInRegistries.f_257033_
                .m_7981_(attacker.m_21205_().m_41720_()).m_135815_();
        if (id.startsWith("cosmic_steel_")) {
            double scar = EternityConfig.get(EternityConfig.WEAPON_COSMIC_LIFE_SCAR, 2.0);
            if (scar > 0) {
                LifeScar.add(event.getEntity(), scar, attacker);
            }
        } else if (id.startsWith("void_steel_")) {
            double extra = EternityConfig.get(EternityConfig.WEAPON_VOID_EXTRA, 2.0);
            if (extra <= 0) return;
            // The extra void hit happens only on a server level. The nested hurt event it raises
            // carries VOID_POWER_DAMAGE and returns at the top of this method.
            if (event.getEntity().m_9236_() instanceof ServerLevel sl) {
                // 清受击无敌帧，再走虚空伤害源
                event.getEntity().f_19802_ = 0;
                event.getEntity().m_6469_(voidSource(sl, attacker), (float) extra);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        EventListenerGuard.run("EternityCombatEvents.onLivingHurt", () -> onLivingHurtInner(event));
    }

    private static void onLivingHurtInner(LivingHurtEvent event) {
        // 攻击方被压制时，本事件的所有效果都不生效
        if (event.getSource().m_7639_() instanceof Player suppressAtk
                && AffixDebuffs.suppressed(suppressAtk)) {
            return;
        }
        // 武器命中效果
        if (event.getSource().m_7639_() instanceof Player attacker) {
            applyWeaponEffects(event, attacker);
        }

        // 疤痕类附魔
        applyScarEnchantments(event);

        // 虚空之力
        if (!EternityConfig.get(EternityConfig.VOID_POWER_ENABLED)) return;
        if (event.getAmount() <= 0) return;
        if (event.getSource().m_276093_(VOID_POWER_DAMAGE)) return;

        if (!(event.getSource().m_7639_() instanceof Player attacker)) {
            return;
        }
        int level = levelOf(attacker);
        if (level <= 0) return;

        // extra uses the amount after Echo and Hollow have rescaled it: a 10 hit raised to 15 with
        // a ratio of 0.2 adds 3.
        float ratio = VoidPowerEnchantment.ratioFor(level);
        float extra = event.getAmount() * ratio;
        applyVoidDamage(event.getEntity(), attacker, extra);
    }

    /** 取玩家身上虚空之力的最高等级；未持有返回 0。 */
    public static int levelOf(Player player) {
        int max = 0;
        // Checks both hands, skips stacks for which m_41619_ is true, and keeps the higher level.
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack in = player.m_21120_(h);
            if (in.m_41619_()) continue;
            max = Math.max(max, EternityHelper.voidPowerLevel(in));
        }
        return max;
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        EventListenerGuard.run("EternityCombatEvents.onLivingDamage", () -> onLivingDamageInner(event));
    }

    private static void onLivingDamageInner(LivingDamageEvent event) {
        if (!EternityConfig.get(EternityConfig.STAR_SHATTER_ENABLED)) return;
        if (event.getAmount() <= 0) return;
        // Void hits get no star-shatter bonus, and the bonus is a flat amount that does not scale
        // with the hit.
        if (event.getSource().m_276093_(VOID_POWER_DAMAGE)) return;

        if (!(event.getSource().m_7639_() instanceof Player attacker)) {
            return;
        }
        int level = starShatterLevelOf(attacker);
        if (level <= 0) return;

        float extra = StarShatterEnchantment.damageFor(level);
        event.setAmount(event.getAmount() + extra);
    }

    /** 取玩家身上星陨的最高等级；未持有返回 0。 */
    public static int starShatterLevelOf(Player player) {
        int max = 0;
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack in = player.m_21120_(h);
            if (in.m_41619_()) continue;
            max = Math.max(max, EternityHelper.starShatterLevel(in));
        }
        return max;
    }

    /**
     * 虚空伤害。标记 VOID_POWER_DAMAGE 让本事件链下次进入 {@link #onLivingHurt} 时
     * 短路返回，从而避免「自己对自己造成的伤害」再次被放大。
     */
    private static void applyVoidDamage(LivingEntity target, Player attacker, float amount) {
        // Non-positive amounts and targets failing m_6084_ are skipped before any sound or damage.
        if (amount <= 0 || !target.m_6084_()) return;
        DamageSource src = voidSource(target.m_9236_(), attacker);
        // 记下原血量，清无敌帧后打一次
        float before = HealthProbe.mark(target);
        ModSounds.playAt(target, ModSounds.VOID_PIERCE, 0.6f, 1.0f);
        target.f_19802_ = 0;
        target.m_6469_(src, amount);
        if (HealthProbe.verify(target, before).changed()) return;
        // With VOID_POWER_BREAK_CAP off, a target whose health did not change is only reported.
        if (!EternityConfig.get(EternityConfig.VOID_POWER_BREAK_CAP)) {
            HealthProbe.reportImmune(target, "虚空之力");
            return;
        }
        // 兜底：m_6469_ 没动它的血；按配置直接把伤害写到它血上。
        float left = Math.max(0f, before - amount);
        target.m_21153_(left);
        if (!HealthProbe.verify(target, before).changed()) {
            HealthProbe.reportImmune(target, "虚空之力");
            return;
        }
        // 血量被写到 0 时显式触发死亡
        if (left <= 0f) {
            // m_6667_ runs only when the written value reached 0 and the write was confirmed to
            // have changed health.
            target.m_6667_(src);
        }
    }

}
