package com.brisarel;

import java.security.SecureRandom;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/**
 * 审判把关（决策层）：把「谁能移除真身」收成一道单一口子，
 * 且只认短命的一次性凭据。
 *
 * <p>调用方凭 {@link #authorized} 校验，通过后用 {@link #consume} 销毁已确认的凭据。
 */
public final class VerdictGate {

    /** 准入凭证（nonce）。由 {@code publish}/{@code ack} 派生写入。 */
    public static final String NONCE = "verdict_gate:nonce";

    /** 已确认的准入 nonce（消耗后清除）。 */
    public static final String ACK = "verdict_gate:ack";

    /**
     * nonce 派生的时间窗（tick）。{@code publish}/{@code ack} 在同一窗内派生同一 nonce，
     * 只要在窗内完成握手即可，无需记录绝对 gameTime。
     */
    public static final long WINDOW = 2L;

    /** 随机盐（每实体固定），防外部脚本枚举 nonce。 */
    private static final String SALT = "verdict_gate:salt";

    /**
     * 派生准入 nonce。含真身 uuid、当前时间窗、每实体随机盐；盐首次使用时生成并持久化于真身
     * （{@code getPersistentData()}）。
     */
    public static long nonceOf(Entity entity, long gameTime) {
        java.util.UUID id = entity.m_20148_();
        CompoundTag pd = entity.getPersistentData();
        // The salt is written on first use, so even the check in authorized can add it to
        // persistent data.
        if (!pd.m_128441_(SALT)) {
            pd.m_128356_(SALT, new SecureRandom().nextLong());
        }
        // Ticks 100 and 101 share window 50, but 102 starts window 51, so an ack at 101 fails a
        // check at 102.
        long window = gameTime / WINDOW;
        long h = id.getMostSignificantBits() ^ Long.rotateLeft(id.getLeastSignificantBits(), 17);
        h ^= Long.rotateLeft(window, 31);
        h ^= Long.rotateLeft(pd.m_128454_(SALT), 7);
        // 末尾轻量扰动
        h ^= h >>> 29;
        h *= -7046029254386353131L;
        h ^= h >>> 32;
        return h;
    }

    /** 仅发布准入 nonce（尚未确认）。 */
    public static void publish(Entity entity, long gameTime) {
        CompoundTag pd = entity.getPersistentData();
        // Only NONCE is written; authorized reads ACK, so publish alone never grants access.
        pd.m_128356_(NONCE, nonceOf(entity, gameTime));
    }

    /** 写入 nonce 并确认（供 {@link #authorized} 验证）。 */
    public static void ack(Entity entity, long gameTime) {
        CompoundTag pd = entity.getPersistentData();
        pd.m_128356_(NONCE, nonceOf(entity, gameTime));
        pd.m_128356_(ACK, nonceOf(entity, gameTime));
    }

    /**
     * 把关校验：已确认的 nonce 与当前时间派生的一致 → 放行；缺失或不符则拒绝。
     */
    public static boolean authorized(Entity entity, long gameTime) {
        CompoundTag pd = entity.getPersistentData();
        // A missing ACK returns before any nonce is derived, so no salt is created on this path.
        if (!pd.m_128441_(ACK)) return false;
        return pd.m_128454_(ACK) == nonceOf(entity, gameTime);
    }

    /** 一次性消耗：清除已确认的 ack，防重放。 */
    public static void consume(Entity entity) {
        CompoundTag pd = entity.getPersistentData();
        // Only ACK is removed; NONCE stays, and another ack in a matching window authorizes again.
        pd.m_128473_(ACK);
    }

    private VerdictGate() {}
}
