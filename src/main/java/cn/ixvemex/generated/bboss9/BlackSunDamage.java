/*
 * Sends all damage the Black Sun takes into its core pool instead of vanilla health, and applies
 * the damage it deals. onHurt runs at highest priority on the server only. It swallows hits during
 * the invulnerable window and sends cleanup damage to killByCleanup. Otherwise it converts the raw
 * amount with poolAmount, records it, drains the core and zeroes the event. onDeath cancels deaths
 * inside that window and refills the core. hitPlayer splits an outgoing hit between the rend and
 * heat-death sources through PiercingDamage.
 */
package cn.ixvemex.generated.bboss9;

import com.brisarel.FirstLightEvents;
import com.brisarel.PiercingDamage;
import com.brisarel.Riftstring;
import com.brisarel.TaperPierce;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 黑日怎么受伤、怎么算自己受了多少，以及它怎么伤人。
 *
 * <p>黑日受到的伤害不走原版生命值，而是按相位折算后从核心池扣除；
 * 清场类伤害直接交给 {@link BlackSunEntity#killByCleanup}。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlackSunDamage {

    private static final Logger LOGGER = LoggerFactory.getLogger("eternity");

    /** 黑日撕裂伤害类型键。 */
    private static final ResourceKey<DamageType> REND =
            key("rend");

    /** 热寂伤害类型键。 */
    private static final ResourceKey<DamageType> HEAT =
            key("heat_death");

    /** 黑日命中玩家时两种伤害使用的穿透等级。 */
    public static final int PIERCE_LEVEL = 2;

    /** 黑日一击中热寂所占的份额，其余走撕裂——见 {@link #hitPlayer}。 */
    public static final float HEAT_SHARE = 0.5f;

    private BlackSunDamage() {}

    /**
     * Builds a damage-type key in the "eternity" namespace; REND and HEAT are compared against
     * incoming sources with m_276093_.
     */
    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("eternity", path));
    }

    /**
     * "Back door" means either of the two eternity damage types; a null source never counts.
     */
    public static boolean isBackDoor(DamageSource source) {
        return source != null && (source.m_276093_(REND) || source.m_276093_(HEAT));
    }

    /**
     * 清场式伤害：原版的击杀 / 掉出世界伤害类型，且既没有攻击者也没有直接来源。
     */
    public static boolean isCleanup(DamageSource source) {
        if (source == null || !(source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_286979_)
                || source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_))) {
            return false;
        }
        return source.m_7639_() == null && source.m_7640_() == null;
    }

    /**
     * 这一击真正记到核心池上的量：后门类伤害按相位抗性削减，其它按相位倍率缩放；
     * 不能穿透时再以核心上限乘相位单击上限封顶。
     */
    public static float poolAmount(BlackSunEntity boss, DamageSource source, float raw) {
        // NaN, infinite, zero and negative amounts all give 0, so a hurt never adds to the pool.
        if (boss == null || !Float.isFinite(raw) || raw <= 0) {
            return 0;
        }
        int phase = boss.phase();
        // For example, with a backdoorResistance of 0.75 in this phase, raw 40 becomes 10; other
        // sources use damageMultiplier, where 0.5 turns 40 into 20.
        float afterWeakness = isBackDoor(source)
                ? raw * (1f - BossBalance.backdoorResistance(phase))
                : raw * BossBalance.damageMultiplier(phase);
        // Sources accepted by TaperPierce.bypasses skip the per-hit cap; the max still clamps a
        // negative result to 0.
        if (TaperPierce.bypasses(source)) {
            return Math.max(0, afterWeakness);
        }
        // For example, coreMax 1000 with a hitCap of 0.02 caps a hit at 20, so an afterWeakness of
        // 35 records only 20.
        float cap = boss.coreMax() * BossBalance.hitCap(phase);
        return Math.max(0, Math.min(afterWeakness, cap));
    }

    /**
     * 把黑日打出的这一刀写进世界：一半走撕裂，一半走热寂，两半合起来总是 {@code amount}。
     * 返回任一伤害是否实际落到了目标身上。
     */
    public static boolean hitPlayer(BlackSunEntity boss, LivingEntity target, float amount) {
        if (boss == null || target == null || amount <= 0) {
            return false;
        }
        Level level = boss.m_9236_();
        // With HEAT_SHARE 0.5, an amount of 9 gives 4.5 heat; rend is computed as the remainder,
        // here also 4.5.
        float heatShare = amount * HEAT_SHARE;
        float rendShare = amount - heatShare;
        // 二阶段换称号
        String banner = boss.phase() == 2 ? "黑日·炽天使" : "黑日";
        boolean landed = false;
        // Each part is applied on its own and the results are ORed, so one landing part is enough
        // to return true. Each label is the phase banner plus a suffix.
        if (rendShare > 0) {
            landed |= PiercingDamage.pierce(Riftstring.source(level, boss), target, rendShare,
                    banner + "·撕裂", PIERCE_LEVEL);
        }
        if (heatShare > 0) {
            landed |= PiercingDamage.pierce(FirstLightEvents.heatDeathSource(level, boss), target, heatShare,
                    banner + "·热寂", PIERCE_LEVEL);
        }
        // Only Player targets are passed to StarEclipse.
        if (landed && target instanceof Player player) {
            // 星蚀标记只在真正命中时才立。
            StarEclipse.onBlackSunHit(player);
        }
        return landed;
    }

    // ---- 受伤：伤害折算进核心池，清场走专门路径，无敌窗口里拦掉 ----

    /** 黑日受到的伤害一律改为扣核心池，原版生命值不动。 */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        // Non-positive amounts and entities other than the boss leave the event unchanged.
        if (event.getAmount() <= 0) {
            return;
        }
        if (!(event.getEntity() instanceof BlackSunEntity boss)) {
            return;
        }
        // 只在服务端定夺血池。
        if (boss.m_9236_().f_46443_) {
            return;
        }
        DamageSource source = event.getSource();

        // 无敌窗口：伤害全部吞掉。
        if (boss.inInvulnerableWindow()) {
            event.setAmount(0);
            return;
        }

        // This is checked after the window, so cleanup damage inside the window is swallowed, not
        // sent to killByCleanup.
        if (isCleanup(source)) {
            boss.killByCleanup(source);
            event.setAmount(0);
            return;
        }

        // Reached only after the window and cleanup branches, so swallowed and cleanup hits are
        // never recorded or drained.
        float poolAmount = poolAmount(boss, source, event.getAmount());

        // 记下这次受伤并从核心池扣除，原伤害清零。
        boss.rememberHurt(source, poolAmount);
        boss.drainCore(poolAmount, source);
        event.setAmount(0);
    }

    // ---- LivingDeathEvent：无敌窗口里拦掉黑日死亡 ----

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored, so only the server decides whether the boss dies.
        if (!(event.getEntity() instanceof BlackSunEntity boss) || boss.m_9236_().f_46443_) {
            return;
        }
        if (!boss.inInvulnerableWindow()) {
            return;
        }
        // Outside the window the death is left alone; inside it the death is canceled and the core
        // is reset.
        event.setCanceled(true);
        if (boss.coreDepleted()) {
            // 核心已空：补回核心上限的 5%（至少 1）。
            boss.debugSetCore(Math.max(1f, boss.coreMax() * 0.05f));
        } else {
            // A core that is not empty is written back unchanged through debugSetCore.
            boss.debugSetCore(boss.coreHealth());
        }
        LOGGER.info("[eternity] 无敌窗口接住了一次直接杀死（剩余 {} 刻）✗ 来源 {}",
                boss.invulnerableTicksLeft(), event.getSource().m_19385_());
    }
}
