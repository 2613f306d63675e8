package com.brisarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;

/**
 * 硬化词条：持续活跃越久，免伤越高。
 *
 * <ul>
 *   <li>每 {@link #STEP_TICKS} ticks 累积一层，每层 {@link #PER_STEP} 免伤、封顶 {@link #MAX_REDUCTION}（50%）；</li>
 *   <li>超过 {@link #RESET_TICKS} ticks 未活跃 → 重置。</li>
 * </ul>
 * 状态存于实体的持久化数据。
 */
public final class AffixHarden {

    /** 每累积一层减免的时长（20 tick = 1 秒 → 10 秒一层）。 */
    public static final int STEP_TICKS = 200;
    /** 每层免伤比例。 */
    public static final float PER_STEP = 0.05F;
    /** 最大减免 50%。 */
    public static final float MAX_REDUCTION = 0.5F;
    /** 超过该时长（约 15 秒）未活跃 → 重置。 */
    public static final int RESET_TICKS = 300;

    /** 减免比例折算为增幅倍率时的系数。 */
    public static final float MOMENTUM_RATIO = 0.5F;

    private static final String TAG_START = "EternityHardenStart";
    private static final String TAG_LAST = "EternityHardenLast";

    private AffixHarden() {
    }

    /** 刷新活跃时间；久未活跃时从头开始累积。 */
    public static void touch(Mob mob) {
        CompoundTag tag = mob.getPersistentData();
        long now = mob.m_9236_().m_46467_();
        // A stored time of 0 is treated as never touched, so a first touch never counts as a
        // reset. The gap must exceed RESET_TICKS, so a gap of exactly 300 ticks keeps the streak.
        long last = tag.m_128454_(TAG_LAST);
        // 久未活跃（>15s）→ 从头开始累积
        if (last > 0 && now - last > RESET_TICKS) {
            tag.m_128473_(TAG_START);
        }
        // The start is only written when absent, so repeated touches keep the original start and
        // layers keep growing.
        if (!tag.m_128441_(TAG_START)) {
            tag.m_128356_(TAG_START, now);
        }
        tag.m_128356_(TAG_LAST, now);
    }

    /** 当前减免比例 0~{@link #MAX_REDUCTION}。久未活跃返回 0。 */
    public static float reduction(Mob mob) {
        CompoundTag tag = mob.getPersistentData();
        if (!tag.m_128441_(TAG_START)) {
            return 0F;
        }
        long now = mob.m_9236_().m_46467_();
        long last = tag.m_128454_(TAG_LAST);
        // This is the same gap test as in touch, so a stale start reads as 0 until the next touch
        // clears it.
        if (last > 0 && now - last > RESET_TICKS) {
            return 0F; // 久未活跃 → 视为未累积
        }
        // Clamping at 0 stops a start later than now from giving a negative reduction. Example:
        // 1050 ticks elapsed gives 5 layers, so 0.25; from 2000 ticks on, 10 layers hit the 0.5
        // cap.
        long elapsed = Math.max(0L, now - tag.m_128454_(TAG_START));
        int steps = (int) (elapsed / STEP_TICKS);
        return Math.min(MAX_REDUCTION, steps * PER_STEP);
    }

    /** 当前增幅倍率，随减免比例增长。 */
    public static float momentumMultiplier(Mob mob) {
        // At the 0.5 cap this gives 1.25.
        return 1F + reduction(mob) * MOMENTUM_RATIO;
    }
}
