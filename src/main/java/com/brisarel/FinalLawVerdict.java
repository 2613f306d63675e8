/*
 * Gives a player who carries the canjuanzhi_final_law tag a single verdict item, checking at login
 * and again every 100 ticks of the player's tick counter. A persistent-data flag is set before the
 * item is handed over, so later checks return early. Two counters record the number of checks and
 * grants for `stats()`.
 */
package com.brisarel;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 终章律判联动：带有 canjuanzhi 终法标签的玩家，登录时及之后定期检查，
 * 只发一次律判凭证。
 */
@Mod.EventBusSubscriber(modid = "eternity")
public final class FinalLawVerdict {

    /** 联动 mod 的 modid。 */
    public static final String LINK_MODID = "canjuanzhi";
    /**
     * The tag name looked up in the player's tags: "canjuanzhi_final_law".
     */
    public static final String FINAL_LAW_TAG = LINK_MODID + "_final_law";

    /**
     * Key of the boolean flag in the player's persistent data that marks the grant as done.
     */
    private static final String GIVEN = "eternity.law_verdict_given";

    private static final AtomicLong CHECKS = new AtomicLong();
    private static final AtomicLong GIVEN_COUNT = new AtomicLong();

    private FinalLawVerdict() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) check(sp);
    }

    /** 兜底：每 100 tick 复核一次。 */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp)) return;
        try {
            // Only the END phase of ticks whose counter is a multiple of 100 runs the check, so
            // each qualifying tick checks once.
            if (sp.f_19797_ % 100 != 0) return;
            check(sp);
        } catch (Throwable ignored) {}
    }

    /** 查一次并（如当发）发凭证。返回是否在此刻发放。 */
    public static boolean check(ServerPlayer player) {
        if (player == null) return false;
        // Counted before any early return, so `CHECKS` includes calls that grant nothing.
        CHECKS.incrementAndGet();
        try {
            // 联动物品未注册时不发
            if (ModItems.LAW_VERDICT == null || !ModItems.LAW_VERDICT.isPresent()) return false;
            if (!hasFinalLaw(player)) return false;                 // 没有终法标签
            CompoundTag pd = player.getPersistentData();
            if (pd.m_128471_(GIVEN)) return false;                  // 已发过
            pd.m_128379_(GIVEN, true);
            ItemStack verdict = new ItemStack(ModItems.LAW_VERDICT.get());
            // Falls back to `m_36176_` when `m_36054_` reports that the stack was not added.
            if (!player.m_150109_().m_36054_(verdict)) player.m_36176_(verdict, false);
            GIVEN_COUNT.incrementAndGet();
            player.m_5661_(Component.m_237115_("message.eternity.law_verdict"), false);
            return true;
        } catch (Throwable ignored) {
            return false;   // 任何环节出错都不发
        }
    }

    /** 玩家是否带有 canjuanzhi 的终法标签。 */
    public static boolean hasFinalLaw(ServerPlayer player) {
        try {
            // Any failure reading the tags counts as not having the tag.
            return player.m_19880_().contains(FINAL_LAW_TAG);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** [查次, 已发] */
    public static long[] stats() {
        // Index 0 is the number of checks and index 1 the number of grants.
        return new long[]{ CHECKS.get(), GIVEN_COUNT.get() };
    }
}
