/*
 * Registers the /eternity difficulty command tree and routes its branches to show, set and clear.
 * The bare command and show both print the current level, where it comes from, affix counts and
 * multipliers. max and set store an override through EternityDifficulty.setLevelOverride, and
 * clear stores -1. set and clear re-read the level after writing, so their message shows the
 * clamped value. Handlers return 1 on success, while fail returns 0 after sending an error.
 */
package com.brisarel;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <pre>
 *   /eternity difficulty        → 看当前世界等级 & 档次
 *   /eternity difficulty show   → 同上
 *   /eternity difficulty set <0..max> → 直接定死（覆盖杀敌数 + 天数的自动演算）
 *   /eternity difficulty max    → 一键拔到 levelCap()
 *   /eternity difficulty clear  → 清除覆盖，回到按杀敌数 + 天数自算
 * </pre>
 *
 * <p>等级只在怪<b>进入世界</b>的那一刻结算——命令跑完后只有「之后出生的怪」按新等级走；
 * 已经在世界里的怪不会被回溯刷属性。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EternityDifficultyCommand {

    private EternityDifficultyCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires check sits on the difficulty node, so it guards every subcommand below it.
        // The set argument's range is fixed from levelCap() at registration, so values above it
        // are rejected before set() runs.
        dispatcher.register(Commands.m_82127_("eternity")
                .then(Commands.m_82127_("difficulty")
                        .requires(source -> source.m_6761_(2))    // 2 = OP（至少）
                        .executes(ctx -> show(ctx.getSource()))
                        .then(Commands.m_82127_("show")
                                .executes(ctx -> show(ctx.getSource())))
                        .then(Commands.m_82127_("max")
                                .executes(ctx -> set(ctx.getSource(), EternityDifficulty.maxDifficultyLevel())))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("level",
                                                IntegerArgumentType.integer(0, EternityDifficulty.levelCap()))
                                        .executes(ctx -> set(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "level")))))
                        .then(Commands.m_82127_("clear")
                                .executes(ctx -> clear(ctx.getSource())))));
    }

    // ==================================================================
    //  实现——「看 / 设 / 清」三件事
    // ==================================================================

    /** 看：当前等级 + 这等级对应的倍率预览。 */
    private static int show(CommandSourceStack source) {
        ServerLevel level;
        // Only the level lookup is guarded; if it throws, fail reports the error and the command
        // returns 0.
        try {
            level = source.m_81372_();                             // getLevel
        } catch (Throwable t) {
            return fail(source, "拿不到世界：" + t);
        }
        MinecraftServer server = source.m_81377_();
        // Goes through level(), so it already reflects the override when one is set.
        int now = EternityDifficulty.level(level);
        int override = EternityDifficulty.levelOverride(server);
        int kills = EternityDifficulty.totalKills(server);
        int days = EternityDifficulty.day(level);
        // The text repeats 50 and 3 as literals that mirror KILLS_PER_LEVEL and DAYS_PER_LEVEL,
        // which are private to EternityDifficulty, so changing those constants leaves this text
        // stale.
        String origin = override >= 0
                ? "覆盖值（/eternity difficulty clear 可清除）"
                : "杀敌数 " + kills + " ÷ 50 ＋ 天数 " + days + " ÷ 3";

        // Each line is built by a supplier and sent with false as the second argument, whereas set
        // and clear pass true for their first line.
        source.m_288197_(() -> Component.m_237113_(
                "§b[永恒] §f难度等级 §eL" + now + "§f（来自：" + origin + "）"), false);
        source.m_288197_(() -> Component.m_237113_(
                "§7  · 普通怪 " + EternityDifficulty.affixCount(now) + " 条词条 · Boss "
                        + EternityDifficulty.bossAffixCount(now) + " 条（词条池 "
                        + MonsterAffix.Affix.values().length + "）"), false);
        // Armor is shown as 1 plus armorBonus, so level 10 prints ×6.00 although armorBonus itself
        // is an additive +5.
        source.m_288197_(() -> Component.m_237113_(
                "§7  · 生命 ×" + fmt(EternityDifficulty.healthMultiplier(now))
                        + " · 伤害 ×" + fmt(EternityDifficulty.damageMultiplier(now))
                        + " · 护甲 ×" + fmt(1.0 + EternityDifficulty.armorBonus(now))), false);
        source.m_288197_(() -> Component.m_237113_(
                "§7  · 满难度 = L" + EternityDifficulty.maxDifficultyLevel() + "（怪物可抽到全部 "
                        + MonsterAffix.Affix.values().length + " 条词条 · /eternity difficulty max）"), false);
        return 1;
    }

    /** 设：强制覆盖数值——仅对「之后新刷出来的」怪生效。 */
    private static int set(CommandSourceStack source, int wanted) {
        MinecraftServer server = source.m_81377_();
        // Clamping happens inside setLevelOverride; the max branch passes maxDifficultyLevel(),
        // which equals levelCap().
        EternityDifficulty.setLevelOverride(server, wanted);
        int now = EternityDifficulty.level(source.m_81372_());     // 经过 levelCap 裁切后的真实值

        source.m_288197_(() -> Component.m_237113_(
                "§b[永恒] §f难度等级已设为 §eL" + now
                        + "§7（普通怪 " + EternityDifficulty.affixCount(now) + " 条 / Boss "
                        + EternityDifficulty.bossAffixCount(now) + " 条词条）"), true);
        source.m_288197_(() -> Component.m_237113_(
                "§7注意：等级在怪物「进入世界」那一刻结算 —— 新刷出来的怪用新等级，"
                        + "已在世界里的怪不重算。"), false);
        return 1;
    }

    /** 清：去掉覆盖，回到杀敌数 + 天数的自动演算。 */
    private static int clear(CommandSourceStack source) {
        MinecraftServer server = source.m_81377_();
        // Whether an override existed is read before clearing, only to pick the message; the clear
        // itself always stores -1.
        boolean had = EternityDifficulty.levelOverride(server) >= 0;
        EternityDifficulty.setLevelOverride(server, -1);
        int now = EternityDifficulty.level(source.m_81372_());
        source.m_288197_(() -> Component.m_237113_(had
                ? "§b[永恒] §f覆盖已清除，回到按杀敌数 / 天数计算 ⇒ 现在是 §eL" + now
                : "§b[永恒] §7本来就没有覆盖值 ⇒ 现在是 §eL" + now), true);
        return 1;
    }

    /**
     * Sends the red error text through m_81352_; returning 0 sets it apart from the 1 returned on
     * success.
     */
    private static int fail(CommandSourceStack source, String why) {
        source.m_81352_(Component.m_237113_("§c[永恒] " + why));
        return 0;
    }

    private static String fmt(double value) {
        // Locale.ROOT keeps the decimal point a dot on any server locale, so 1.8 prints as 1.80.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
