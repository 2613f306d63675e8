/*
 * Clamps single hits on this mod's bosses to a ceiling derived from the boss's maximum. The clamp
 * runs once in LivingHurtEvent and again in LivingDamageEvent, so changes made between the two
 * stages are also held to the cap. Both listeners feed the same cap routine, which checks the
 * amount, the target, the bypass rule and then hitCapOf, in that order.
 */
package com.brisarel;

import java.util.function.Consumer;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Boss 单击伤害上限。
 *
 * <p>对本模组的 Boss（类名以 {@code com.brisarel.} / {@code cn.ixvemex.} 开头的 Mob，且最大生命
 * ≥ {@link #BOSS_HEALTH_FLOOR}），把单次伤害钳到 最大生命 × {@code BOSS_HIT_CAP_RATIO}
 * （不超过 {@code BOSS_HIT_CAP_ABSOLUTE}，最低 1）。{@link TaperPierce#bypasses} 放行的伤害不钳。
 * 在 {@link LivingHurtEvent} 与 {@link LivingDamageEvent} 的 LOWEST 优先级各钳一次。</p>
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossDamageCap {

    /** 最大生命不低于此值才视为 Boss。 */
    private static final float BOSS_HEALTH_FLOOR = 500F;

    private BossDamageCap() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        EventListenerGuard.run("BossDamageCap.onHurt",
                () -> cap(event.getEntity(), event.getSource(), event.getAmount(), event::setAmount));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        EventListenerGuard.run("BossDamageCap.onDamage",
                () -> cap(event.getEntity(), event.getSource(), event.getAmount(), event::setAmount));
    }

    /** 目标为本模组 Boss 时，把单击伤害钳到 {@link #hitCapOf}。幂等。 */
    private static void cap(LivingEntity target, DamageSource src,
            float amount, Consumer<Float> set) {
        // The clamp only lowers the amount, so running it twice leaves the result unchanged; that
        // is why both stages can share it.
        if (amount <= 0F) {
            return; // 已归零，无需钳
        }
        if (!isOurBoss(target)) {
            return; // 非本模组 Boss：无上限
        }
        if (TaperPierce.bypasses(src)) {
            return; // 穿透类伤害放行
        }
        float hitCap = hitCapOf(target);
        // A hitCap of 0 is hitCapOf's off signal, so the hitCap > 0 test lets such hits through
        // unchanged.
        if (hitCap > 0F && amount > hitCap) {
            set.accept(hitCap);
        }
    }

    /** 本模组 Boss = 类名在本模组命名空间内的 Mob，且最大生命 ≥ {@link #BOSS_HEALTH_FLOOR}。 */
    public static boolean isOurBoss(LivingEntity e) {
        if (e == null || !(e instanceof Mob)) {
            return false; // Boss 都是 Mob
        }
        String cls = e.getClass().getName();
        // The runtime class name is tested, so a subclass declared outside these two packages is
        // not treated as a boss.
        if (!cls.startsWith("com.brisarel.") && !cls.startsWith("cn.ixvemex.")) {
            return false;
        }
        try {
            return e.m_21233_() >= BOSS_HEALTH_FLOOR;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Boss 单击伤害上限 = max(min(比例 × 最大生命, 绝对上限), 1)；比例关闭或异常返 0（= 放行）。 */
    public static float hitCapOf(LivingEntity e) {
        try {
            float max = e.m_21233_();
            // The negated comparison also rejects NaN, which fails every ordered test.
            if (!(max > 0F) || !Float.isFinite(max)) {
                return 0F;
            }
            double ratio = EternityConfig.get(EternityConfig.BOSS_HIT_CAP_RATIO, 0.05D);
            if (ratio <= 0D) {
                return 0F; // ratio 归零 = 关闭
            }
            // Example: max 2000 at the default 0.05 gives 100. Max 40000 gives 2000, which the
            // absolute limit cuts to 1000. An absolute limit of 0 or less disables that cut.
            float cap = (float) (max * ratio);
            // 绝对上限：大于 0 时生效
            double absMax = EternityConfig.get(EternityConfig.BOSS_HIT_CAP_ABSOLUTE, 1000.0D);
            if (absMax > 0D) {
                cap = (float) Math.min(cap, absMax);
            }
            // The floor of 1 keeps a tiny ratio from capping hits to almost nothing.
            return Math.max(cap, 1F);
        } catch (Throwable ignored) {
            return 0F;
        }
    }
}
