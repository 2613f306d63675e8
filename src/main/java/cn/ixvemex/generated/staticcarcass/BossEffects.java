/*
 * Registers three harmful mob effects under the "eternity" namespace and provides direct, a
 * routine that pushes a target's health down through many write paths one after another. The
 * pollution effect calls direct on an interval with damage scaled by its amplifier. direct logs
 * and filters the target, then either marks it for execution or runs vanilla hurt, a fast cut, a
 * health write and the EternityWritePipeline candidates, and finishes with m_6667_ when the
 * computed remaining health reaches zero. The respawn handler clears the judged_lethal marker that
 * the execution branch sets. CALLS and lastReportTick are static state shared by every call, and
 * they only steer logging.
 */
package cn.ixvemex.generated.staticcarcass;

import cn.ixvemex.generated.forge1201forge10341.TeripokaCombat;

import com.brisarel.EternityWritePipeline;
import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "eternity")
public final class BossEffects {
    /**
     * Undoes both markers that direct's execution branch applies: the persistent-data key and the
     * string passed to m_20049_. A respawned player therefore no longer carries the lethal mark.
     */
    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        event.getEntity().getPersistentData().m_128473_("eternity:judged_lethal");
        event.getEntity().m_20137_("eternity:judged_lethal");
    }

    /**
     * Entries are built lazily by the suppliers below once this register fires, so each effect
     * instance is created then rather than at class load.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(
            ForgeRegistries.MOB_EFFECTS,
            "eternity"
    );

    public static final RegistryObject<MobEffect> EROSION = EFFECTS.register(
            "light_erosion",
            () -> new FieldEffect(0x090810)
    );

    /**
     * Both modifiers use MULTIPLY_TOTAL, which multiplies the attribute by one plus the amount. A
     * base value of 0.1 becomes 0.04 under -0.6, and 4.0 becomes 2.0 under -0.5. The fixed UUID
     * strings keep each modifier identifiable so it can be removed again.
     */
    public static final RegistryObject<MobEffect> STASIS = EFFECTS.register(
            "stasis",
            () -> new FieldEffect(0x8a8a98)
                    .m_19472_(
                            Attributes.f_22279_,
                            "853e8881-c724-45d5-a088-29167a6f9223",
                            -0.6D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL
                    )
                    .m_19472_(
                            Attributes.f_22283_,
                            "734659a9-dd24-4862-b733-c5d77ddca332",
                            -0.5D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL
                    )
    );

    public static final RegistryObject<MobEffect> POLLUTION = EFFECTS.register(
            "pollution",
            () -> new FieldEffect(0xa374c9) {
                // Returns true for every duration and amplifier, so the spacing of damage comes
                // entirely from the modulo check in m_6742_.
                @Override
                public boolean m_6584_(int duration, int amplifier) {
                    return true;
                }

                @Override
                public void m_6742_(LivingEntity entity, int amplifier) {
                    // Damage is dealt only when the level flag f_46443_ is clear and f_19797_ is a
                    // multiple of 40. The amount is 2% of m_21233_ per amplifier level: with 300
                    // and amplifier 1, that is 300 × 0.02 × 2 = 12. It is passed with execution
                    // false, so it always takes the full write path.
                    if (!entity.m_9236_().f_46443_
                            && entity.f_19797_ % 40 == 0) {
                        direct(
                                entity,
                                entity.m_269291_().m_269425_(),
                                entity.m_21233_() * 0.02f * (amplifier + 1),
                                false
                        );
                    }
                }
            }
    );

    /**
     * Shared base for all three effects: fixed HARMFUL category, a colour given per effect, and
     * client extensions that hide every instance.
     */
    private static class FieldEffect extends MobEffect {
        FieldEffect(int color) {
            super(
                    MobEffectCategory.HARMFUL,
                    color
            );
        }

        /**
         * Both visibility hooks return false, so none of these effects shows in the inventory list
         * or the on-screen effect display.
         */
        @Override
        public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientMobEffectExtensions> consumer) {
            consumer.accept(new net.minecraftforge.client.extensions.common.IClientMobEffectExtensions() {
                @Override
                public boolean isVisibleInInventory(MobEffectInstance effect) {
                    return false;
                }

                @Override
                public boolean isVisibleInGui(MobEffectInstance effect) {
                    return false;
                }
            });
        }
    }

    /**
     * Takes amount as the health to remove. With execution true, it skips the damage math and
     * hands the target to EternityForceDeath instead.
     */
    public static void direct(
            LivingEntity target,
            DamageSource source,
            float amount,
            boolean execution
    ) {
        // ── 诊断计数：前 12 次调用记录入场情况 ──
        int seq = CALLS.incrementAndGet();
        // Only the first 12 values of the shared counter produce this entry log. The
        // removal-abandon message at the check below uses the same limit.
        if (seq <= 12) {
            LogUtils.getLogger().info(
                    "[?] 直扣血第 {} 次：目标={} isAlive={} isRemoved={} 血={}/{} 本次={} 处决={}",
                    seq,
                    target.getClass().getSimpleName(),
                    target.m_6084_(),
                    target.m_213877_(),
                    target.m_21223_(),
                    target.m_21233_(),
                    amount,
                    execution
            );
        }
        // Returns early when the level flag f_46443_ is set, the same check the pollution effect
        // makes. All later writes therefore happen only where that flag is clear.
        if (target.m_9236_().f_46443_) return;
        // 目标已被移除 = 直接放弃
        if (target.m_213877_()) {
            if (seq <= 12) LogUtils.getLogger().info("[?] 放弃：目标已被移除");
            return;
        }
        // NaN, infinite, zero and negative amounts are all replaced by 400 rather than rejected.
        // For example, an amount of -3 becomes 400 and the call continues.
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            LogUtils.getLogger().info("[?] 伤害值非有限（{}），目标={}，上限={} —— 已折算成 400 继续",
                    amount, target.getClass().getSimpleName(), target.m_21233_());
            amount = 400.0F;
        }
        // A second increment of the same counter, so a call that reaches this point advances CALLS
        // twice. On the very first call seq is 1 and n is 2.
        int n = CALLS.incrementAndGet();
        long now = target.m_9236_().m_46467_();
        // The first 8 counter values always log. After that, only multiples of 100 log, and only
        // if the game time differs from the last report: n = 200 at time 5000 logs and stores
        // 5000, and another multiple of 100 still at time 5000 is skipped.
        if (n <= 8 || (n % 100 == 0 && now != lastReportTick)) {
            lastReportTick = now;
            LogUtils.getLogger().info(
                    "[?] 直扣血第 {} 次：目标={} 现有血={}/{} 本次={} 处决={}",
                    n,
                    target.getClass().getSimpleName(),
                    target.m_21223_(),
                    target.m_21233_(),
                    amount,
                    execution
            );
        }

        // Players for which m_7500_ or m_5833_ holds are left untouched. Nothing below runs for
        // them, including the execution mark.
        if (target instanceof Player p
                && (p.m_7500_() || p.m_5833_())) return;

        if (execution) {
            // 处决：打上致死标记，交给 EternityForceDeath 强制处死，第一轮不成再试一次。
            target.getPersistentData().m_128379_("eternity:judged_lethal", true);
            target.m_20049_("eternity:judged_lethal");
            try {
                // A false result triggers one retry whose result is ignored. Any Throwable from
                // either attempt is only logged, and the branch then returns before any health
                // math or hurt call.
                if (!com.brisarel.EternityForceDeath.force(target)) {
                    LogUtils.getLogger().info("[?] 处决第一轮未成立，第二轮重试");
                    com.brisarel.EternityForceDeath.force(target);
                }
            } catch (Throwable t) {
                LogUtils.getLogger().info("[?] 处决兜底抛了：{}", t.getClass().getSimpleName());
            }
            return;
        }

        // Credits the source's m_7639_ entity to the target through m_6703_ before any health
        // changes, but only when that entity is a LivingEntity.
        if (source.m_7639_() instanceof LivingEntity attacker) {
            target.m_6703_(attacker);
        }

        // Records the source and amount in the target's m_21231_ before any health write below.
        target.m_21231_().m_289194_(source, amount);

        // ── 写血：多条通道依次尝试 ──
        float before = target.m_21223_();
        // Rough estimate from the m_21223_ reading, clamped at zero. A reading of 30 with an
        // amount of 50 gives 0, not -20.
        float roughRemaining =
                execution ? 0.0F : Math.max(0.0F, before - amount);
        // 干净镜像：先按 getHealth 粗算的剩余血量做一次镜像写入。
        if (!execution) {
            // The early mirror runs before the true value is read, using the rough figure. Its
            // failure is logged and does not stop the later writes.
            try {
                int earlyMirror =
                        com.brisarel.EternityMirrorWriter.mirror(target, before, roughRemaining);
                LogUtils.getLogger().info(
                        "[?] 干净镜像[{}]：{} 处（{} -> {}）",
                        target.getClass().getSimpleName(),
                        earlyMirror,
                        String.format(Locale.ROOT, "%.2f", before),
                        String.format(Locale.ROOT, "%.2f", roughRemaining)
                );
            } catch (Throwable t) {
                LogUtils.getLogger().info("[?] 干净镜像失败：{}",
                        t.getClass().getSimpleName());
            }
        }
        // ── 读真值：能读到正数就以真值为基准算剩余血量，否则用 getHealth ──
        float trueHealth = Float.NaN;
        // The true value is read only when storeOwnerOf finds an owning class. Any exception
        // leaves trueHealth as NaN.
        try {
            Class<?> storedOwner =
                    com.brisarel.EternityMirrorWriter.storeOwnerOf(target);
            if (storedOwner != null) {
                trueHealth =
                        com.brisarel.EternityMirrorWriter.readTrueHealth(
                                storedOwner, target.m_20148_()
                        );
            }
        } catch (Throwable ignored) {}
        // Prefers a finite, positive true value. NaN or 0 falls back to m_21223_, so a stored 0
        // never becomes the baseline.
        float beforeReal =
                Float.isFinite(trueHealth) && trueHealth > 0f ? trueHealth : target.m_21223_();
        LogUtils.getLogger().info(
                "[?] 读数：真值={} getHealth={}（用{}算）",
                Float.isFinite(trueHealth)
                        ? String.format(Locale.ROOT, "%.2f", trueHealth) : "读不到",
                String.format(Locale.ROOT, "%.2f", target.m_21223_()),
                beforeReal == trueHealth ? "真值" : "getHealth"
        );
        // Remaining health is computed from the chosen baseline. A baseline of 120 with an amount
        // of 50 gives 70, clamped at zero.
        float remaining = execution
                ? 0.0F
                : Math.max(0.0F, beforeReal - amount);
        // ── 5%斩杀：剩余血量不超过最大血量的 5% 时直接归零，由后面的死亡事件处死 ──
        if (!execution) {
            // The cut-off applies only for a finite, positive maximum. With maxHp 200 the
            // threshold is 10, so a remaining of 8 is forced to 0 and later reaches the m_6667_
            // call.
            float maxHp = target.m_21233_();
            if (Float.isFinite(maxHp) && maxHp > 0.0F) {
                float deathThreshold = maxHp * 0.05F;
                if (remaining <= deathThreshold) {
                    LogUtils.getLogger().info(
                            "[?] 进入 5% 斩杀线：{} {} → 0（调用死亡事件）",
                            target.getClass().getSimpleName(),
                            String.format(Locale.ROOT, "%.2f", remaining)
                    );
                    remaining = 0.0F;
                }
            }
        }
        LogUtils.getLogger().info(
                "[?] 改血 {}：{} → {}（本次 {}）",
                target.getClass().getSimpleName(),
                String.format(Locale.ROOT, "%.2f", beforeReal),
                String.format(Locale.ROOT, "%.2f", remaining),
                String.format(Locale.ROOT, "%.2f", amount)
        );
        // 非玩家一律上禁回血锁。
        if (!(target instanceof Player)) {
            try {
                com.brisarel.EternityNoHeal.lock(target);
            } catch (Throwable t) {
                LogUtils.getLogger().info("[?] 禁回血上锁失败：{}",
                        t.getClass().getSimpleName());
            }
        }
        // 走原版伤害通道；先清掉无敌冷却（invulnerableTime），
        // 否则冷却内的 hurt 会被整招吞掉。
        if (!execution) {
            // The hurt call's result is only logged. Its outcome does not change remaining or
            // decide whether later steps run.
            try {
                target.f_19802_ = 0;
                boolean accepted =
                        target.m_6469_(source, amount);
                LogUtils.getLogger().info(
                        "[?] hurt[{}]：accepted={} 想要={} 之后 getHealth={}",
                        target.getClass().getSimpleName(),
                        accepted,
                        String.format(Locale.ROOT, "%.2f", amount),
                        String.format(Locale.ROOT, "%.2f", target.m_21223_())
                );
            } catch (Throwable t) {
                LogUtils.getLogger().info("[?] hurt 抛了：{}",
                        t.getClass().getSimpleName());
            }
        }
        // 给 EternityHealthPin 装上原版写血器。
        try {
            // Clears f_19802_ a second time, after the m_6469_ call, before installing the writer
            // and running the fast cut.
            target.f_19802_ = 0;
            // Installs the writer that EternityHealthPin uses, routing its writes to
            // TeripokaCombat.writeHealth. The same writer is installed again just before pinning.
            com.brisarel.EternityHealthPin.installVanillaWriter(
                    (living, newHealth) ->
                            TeripokaCombat.writeHealth(living, newHealth)
            );
        } catch (Throwable t) {
            LogUtils.getLogger().info("[?] 装 vanillaWriter 失败：{}",
                    t.getClass().getSimpleName());
        }
        // 快刀：按本次伤害量直接扣。
        try {
            // Cuts by the raw amount rather than by the computed remaining, so its result can
            // differ from the write that follows.
            boolean cut =
                    TeripokaCombat.fastCut(target, amount);
            LogUtils.getLogger().info(
                    "[?] fastCut[{}]：{}（扣 {}）",
                    target.getClass().getSimpleName(),
                    cut,
                    String.format(Locale.ROOT, "%.2f", amount)
            );
        } catch (Throwable t) {
            LogUtils.getLogger().info("[?] fastCut 抛了：{}",
                    t.getClass().getSimpleName());
        }
        // Unlike the steps around it, this write is not wrapped in a try. An exception here leaves
        // direct and skips the pipeline, pin, entity event and death call.
        TeripokaCombat.writeHealth(target, remaining);
        // 写后校验：回读原版血量字段并记日志。
        try {
            float vanilla =
                    TeripokaCombat.readVanillaHealth(target);
            LogUtils.getLogger().info(
                    "[?] 写后校验[{}]：原版字段={} 想要={} getHealth={}",
                    target.getClass().getSimpleName(),
                    String.format(Locale.ROOT, "%.2f", vanilla),
                    String.format(Locale.ROOT, "%.2f", remaining),
                    String.format(Locale.ROOT, "%.2f", target.m_21223_())
            );
        } catch (Throwable ignored) {}
        // 依次交给写入管线的各候选通道，写完回读校验。
        try {
            // Candidates go to the pipeline in list order. Each wraps a writer that takes the
            // target, the old value and the new value, and returns an int count.
            java.util.List<com.brisarel.EternityWritePipeline.Candidate> candidates =
                    java.util.List.of(
                            candidate("数据流", (living, oldHealth, newHealth) -> {
                                // Converts the change into a ratio with a floor of 0.01. An old
                                // value of 80 and a new value of 20 give 0.25, a new value of 0
                                // gives 0.01, and a non-positive old value gives 0.9.
                                float r =
                                        oldHealth > 0.0F
                                                ? Math.max(0.01F, newHealth / oldHealth)
                                                : 0.9F;
                                return com.brisarel.EternityDataFlow.rewrite(living, r);
                            }),
                            candidate("比例镜像", (living, oldHealth, newHealth) ->
                                    com.brisarel.EternityHealthSnapshot.writeRatio(
                                            living,
                                            oldHealth,
                                            newHealth,
                                            0.02F
                                    )),
                            candidate("真值", (living, oldHealth, newHealth) ->
                                    com.brisarel.EternityMirrorWriter.writeTruth(
                                            living,
                                            Math.max(0.0F, newHealth)
                                    ) ? 1 : 0),
                            candidate("原版槽", (living, oldHealth, newHealth) ->
                                    TeripokaCombat.writeVanillaSlot(
                                            living,
                                            Math.max(0.0F, newHealth)
                                    ) ? 1 : 0),
                            candidate("数据槽", com.brisarel.EternityMirrorWriter::adjustDataSlot),
                            candidate("缓存", com.brisarel.EternityMirrorWriter::writeFast),
                            candidate("反射找", com.brisarel.EternityMirrorWriter::findAndCache),
                            candidate("体外表", com.brisarel.EternityMirrorWriter::mirrorExternal),
                            candidate("同源类", com.brisarel.EternityMirrorWriter::mirrorSameOrigin),
                            candidate("深扫", com.brisarel.EternityMirrorWriter::mirrorReflective),
                            candidate("实体键", (living, oldHealth, newHealth) ->
                                    com.brisarel.EternityMirrorWriter.adjustByEntityKey(
                                            living,
                                            Math.max(0.0F, oldHealth - newHealth)
                                    )),
                            candidate("BossEvent", (living, oldHealth, newHealth) ->
                                    com.brisarel.EternityMirrorWriter.writeServerBossEvent(
                                            living,
                                            Math.max(0.0F, newHealth)
                                    )),
                            candidate("血条表", (living, oldHealth, newHealth) ->
                                    com.brisarel.EternityMirrorWriter.writeBossbarTable(
                                            living,
                                            Math.max(0.0F, newHealth)
                                    )),
                            candidate("委托链", (living, oldHealth, newHealth) -> {
                                // The ratio is clamped only at zero, so a new value above the old
                                // one gives a ratio above 1. A non-positive old value gives 0.
                                float r =
                                        oldHealth > 0.0F
                                                ? Math.max(0.0F, newHealth / oldHealth)
                                                : 0.0F;
                                return com.brisarel.EternityDelegation.reach(living, r);
                            }),
                            candidate("比值", (living, oldHealth, newHealth) -> {
                                // Unlike the previous ratio, this one is clamped to between 0 and
                                // 1. From 80 to 100 it gives 1, not 1.25.
                                float r =
                                        oldHealth > 0.0F
                                                ? Math.max(0.0F, Math.min(1.0F, newHealth / oldHealth))
                                                : 0.0F;
                                return com.brisarel.EternityRatioWriter.write(living, r);
                            }),
                            // 微探针：服务端先探测一次，再经探针写入
                            candidate("微探针", (living, oldHealth, newHealth) -> {
                                // The probe runs only on a ServerLevel, with null as its third
                                // argument. writeVia runs on every level type either way.
                                net.minecraft.world.level.Level level = living.m_9236_();
                                if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                                    com.brisarel.EternityWriteProbe.probe(living, sl, null);
                                }
                                return com.brisarel.EternityWriteProbe.writeVia(living, newHealth);
                            })
                    );
            // Verification uses before, the first m_21223_ reading, as the old value, and
            // remaining as the target value. The result reports ok, the number of writes made and
            // how they were made.
            com.brisarel.EternityWritePipeline.Result result =
                    com.brisarel.EternityWritePipeline.applyAndVerify(
                            target,
                            before,
                            remaining,
                            candidates
                    );
            // ── 真值通道：回读未通过但确有写入时，按本次扣量从真值里固定相减兜底 ──
            if (!result.ok() && result.written() > 0) {
                try {
                    int byAmount =
                            com.brisarel.EternityMirrorWriter
                                    .reduceByFixedAmount(target, amount);
                    Class<?> storedOwner =
                            com.brisarel.EternityMirrorWriter.storeOwnerOf(target);
                    float truth = storedOwner == null
                            ? Float.NaN
                            : com.brisarel.EternityMirrorWriter.readTrueHealth(
                            storedOwner, target.m_20148_());
                    LogUtils.getLogger().info(
                            "[?] 真值通道[{}]：表所在类={} 真值={} 扣量={} 写入={}",
                            target.getClass().getSimpleName(),
                            storedOwner == null ? "null" : storedOwner.getSimpleName(),
                            Float.isFinite(truth)
                                    ? String.format(Locale.ROOT, "%.2f", truth) : "读不到",
                            String.format(Locale.ROOT, "%.2f", amount),
                            byAmount
                    );
                } catch (Throwable t) {
                    LogUtils.getLogger().info("[?] 固定量兜底失败：{}",
                            t.getClass().getSimpleName());
                }
            }
            // 非玩家且确有写入时，把血量钉在 remaining 上 200 刻。
            if (!(target instanceof Player) && result.written() > 0) {
                try {
                    com.brisarel.EternityHealthPin.installVanillaWriter(
                            (living, value) -> TeripokaCombat.writeHealth(living, value));
                    com.brisarel.EternityHealthPin.pin(
                            target,
                            remaining,
                            target.m_9236_().m_46467_(),
                            200L
                    );
                    LogUtils.getLogger().info(
                            "[?] 血钉：钉住 {} -> {}（200 刻）",
                            target.getClass().getSimpleName(),
                            String.format(Locale.ROOT, "%.2f", remaining));
                } catch (Throwable t) {
                    LogUtils.getLogger().info("[?] 血钉失败：{}", t.getClass().getSimpleName());
                }
            }
            LogUtils.getLogger().info(
                    "[?] 改血[{}] {}（{} → {}）：{} 处，通道={}，回读={}",
                    target.getClass().getSimpleName(),
                    result.written() > 0 ? "写了" : "没写进去",
                    String.format(Locale.ROOT, "%.2f", before),
                    String.format(Locale.ROOT, "%.2f", remaining),
                    result.written(),
                    result.how(),
                    result.ok() ? "通过" : "未通过"
            );
        } catch (Throwable t) {
            // Failures of the whole pipeline block are logged at debug rather than info, unlike
            // every other failure in this method.
            LogUtils.getLogger().debug("[?] 改血穿透链失败：{}", t.toString());
        }

        // Sends entity event byte 2 only when f_19797_ is a multiple of 5, which limits how often
        // it goes out across repeated hits.
        if (target.f_19797_ % 5 == 0) {
            target.m_9236_().m_7605_(target, (byte) 2);
        }

        // The check uses the computed remaining, not a fresh health reading. A target pushed to 0
        // by the cut-off is passed to m_6667_ even if the writes did not take.
        if (remaining <= 0.0F) {
            // 血量归零：走原版死亡通道，让死亡事件正常触发
            // （掉落 / 战利品 / 其它模组的挂钩），当场处死。
            target.m_6667_(source);
            // The follow-up log fires when m_213877_ is still false after m_6667_ and records the
            // health that m_21223_ and m_21233_ report.
            if (!target.m_213877_()) {
                LogUtils.getLogger().info(
                        "[?] 写了 0 但它没死：{} 自称血={}/{}",
                        target.getClass().getSimpleName(),
                        target.m_21223_(),
                        target.m_21233_()
                );
            }
        }
    }

    /**
     * A single counter shared by all threads and calls. It only gates logging and is never reset.
     */
    private static final AtomicInteger CALLS = new AtomicInteger();

    /**
     * Holds the game time of the last every-100th report. Volatile so that a value written on one
     * thread is seen on another.
     */
    private static volatile long lastReportTick;

    /**
     * Has the same shape as Candidate.write, which lets lambdas and method references such as
     * adjustDataSlot serve as candidates.
     */
    private interface Writer {
        int write(
                LivingEntity target,
                float oldHealth,
                float newHealth
        );
    }

    /**
     * Pairs a writer with its display name. The name is what the pipeline result may report
     * through how().
     */
    private static EternityWritePipeline.Candidate candidate(
            String name,
            Writer writer
    ) {
        return new EternityWritePipeline.Candidate() {
            @Override
            public String name() {
                return name;
            }

            @Override
            public int write(LivingEntity target, float oldHealth, float newHealth) {
                return writer.write(target, oldHealth, newHealth);
            }
        };
    }

    /**
     * A private constructor, so this static-only holder is never instantiated.
     */
    private BossEffects() {
    }
}
