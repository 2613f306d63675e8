/*
 * Works out a world difficulty level from total kills and game days, or from a stored override,
 * and turns that level into stat multipliers and affix counts. Counters and flags live in one Data
 * instance reached through data(), which every getter and mutator goes through; mutators call
 * m_77762_ on it after a change. level() uses the override when it is non-negative and otherwise
 * adds kills / 50 and days / 3. Both paths are clamped to levelCap(), which is the
 * MonsterAffix.Affix constant count times 4.
 */
package com.brisarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * <p>永恒模式的「世界难度等级」。
 *
 * <p>难度由杀敌数和游戏天数决定，通过乘数线性影响怪物属性，并按等级决定词条数量。
 * Boss 的词条数量另算，至少为 {@link #BOSS_AFFIXES}。
 *
 * <p><b>杀敌数</b>存服务端一份 {@link SavedData}，挂在主世界上。
 *
 * <p><b>天数</b>读 {@link ServerLevel#getDayTime()}。
 */
public final class EternityDifficulty {

    /** 每多少次击杀 +1 等级。 */
    private static final int KILLS_PER_LEVEL = 50;
    /** 每多少个游戏日 +1 等级。 */
    private static final int DAYS_PER_LEVEL = 3;

    /** 每级怪物最大生命乘法增量——每级 +8%。 */
    private static final double HEALTH_PER_LEVEL = 0.08;
    /** 每级怪物伤害乘法增量。 */
    private static final double DAMAGE_PER_LEVEL = 0.05;
    /** 每级怪物护甲点数。 */
    private static final double ARMOR_PER_LEVEL = 0.5;
    /** 等级满这么多 → 词条数 +1。 */
    private static final int LEVELS_PER_AFFIX = 4;
    /** 普通怪词条上限值。 */
    private static final int MAX_AFFIXES = 6;
    /** Boss 最少词条数。 */
    public static final int BOSS_AFFIXES = 12;

    public static int bossAffixes() {
        return BOSS_AFFIXES;
    }

    public static int maxAffixes() {
        return MAX_AFFIXES;
    }

    /** 末影龙是否被杀过。 */
    public static boolean dragonKilled(MinecraftServer server) {
        return data(server).dragonKilled;
    }

    public static void markDragonKilled(MinecraftServer server) {
        Data data = data(server);
        // Only flips false to true and calls m_77762_ on that change, so repeat calls do nothing;
        // setDragonKilled is the way to reset it.
        if (!data.dragonKilled) {
            data.dragonKilled = true;
            data.m_77762_();
        }
    }

    /** 凋灵是否被杀过。 */
    public static boolean witherKilled(MinecraftServer server) {
        return data(server).witherKilled;
    }

    public static void markWitherKilled(MinecraftServer server) {
        Data data = data(server);
        if (!data.witherKilled) {
            data.witherKilled = true;
            data.m_77762_();
        }
    }

    /** 直接设定末影龙是否被杀过（可设回未击杀）。 */
    public static void setDragonKilled(MinecraftServer server, boolean killed) {
        // m_77762_ is called only when the stored value actually differs from killed.
        Data data = data(server);
        if (data.dragonKilled != killed) {
            data.dragonKilled = killed;
            data.m_77762_();
        }
    }

    /** 同上，凋灵版。 */
    public static void setWitherKilled(MinecraftServer server, boolean killed) {
        Data data = data(server);
        if (data.witherKilled != killed) {
            data.witherKilled = killed;
            data.m_77762_();
        }
    }

    private EternityDifficulty() {}

    /** 全服累计击杀数。 */
    public static int totalKills(MinecraftServer server) {
        return data(server).kills;
    }

    /** 记一次击杀，累计击杀数 +1。 */
    public static void addKill(MinecraftServer server) {
        Data data = data(server);
        // The int counter has no cap here; clampLevel bounds the level derived from it.
        data.kills++;
        data.m_77762_();                                           // 标脏——世界存档时一起落盘
    }

    private static Data data(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // The fresh Data is not kept anywhere, so anything a mutator writes to it in this case is
        // lost.
        if (overworld == null) return new Data();                   // 主世界不在——给一份空的，数字全是 0
        // Looked up by DATA_NAME, with Data::load and Data::new as the two ways to build an
        // instance.
        return overworld.m_8895_().m_164861_(Data::load, Data::new, DATA_NAME);
    }

    /** 当前游戏日（0 起）。 */
    public static int day(ServerLevel level) {
        // Divides by 24000 before casting the long to int, so a value of 50000 gives day 2.
        return (int) (level.m_46468_() / 24000L);
    }

    /** 允许达到的最高难度等级：词条种类数 × 每词条所需等级。 */
    public static int levelCap() {
        // Grows with MonsterAffix.Affix: with 10 constants the cap would be 40.
        return MonsterAffix.Affix.values().length * LEVELS_PER_AFFIX;
    }

    /** 满难度等级，等于 {@link #levelCap()}。 */
    public static int maxDifficultyLevel() {
        return levelCap();
    }

    public static int clampLevel(int level) {
        // Clamps into 0..levelCap(): -3 becomes 0, and a value above the cap becomes the cap.
        return Math.max(0, Math.min(levelCap(), level));
    }

    /** 这个世界的当前难度等级——优先 override（/eternity difficulty 设过的），
     *  没设再按杀敌数 + 天数自算。结果约束在 0 到 levelCap 之间。 */
    public static int level(ServerLevel level) {
        // An override of 0 counts as set, since only negatives mean none.
        int override = levelOverride(level.m_7654_());
        if (override >= 0) return clampLevel(override);
        int fromKills = totalKills(level.m_7654_()) / KILLS_PER_LEVEL;
        int fromDays = day(level) / DAYS_PER_LEVEL;
        // Worked example: 130 kills and day 10 give 130 / 50 = 2 plus 10 / 3 = 3, so level 5
        // before clamping.
        return clampLevel(fromKills + fromDays);
    }

    /** 难度覆盖值——(负数 = 没设，按杀敌数/天数走)。 */
    public static int levelOverride(MinecraftServer server) {
        return data(server).levelOverride;
    }

    /** /eternity difficulty 调试覆盖。负数 = 清除，回到自算。 */
    public static void setLevelOverride(MinecraftServer server, int level) {
        Data data = data(server);
        // Any negative input is stored as -1; other values are clamped first, and level() clamps
        // again at read time in case levelCap() has changed since.
        data.levelOverride = level < 0 ? -1 : clampLevel(level);
        data.m_77762_();
    }

    /** 等级对应的怪物最大生命乘法系数。 */
    public static double healthMultiplier(int level) {
        // Linear in level: level 10 gives 1.8 times health here and 1.5 times damage in
        // damageMultiplier.
        return 1.0 + HEALTH_PER_LEVEL * level;
    }

    /** 等级对应的怪物伤害乘法系数。 */
    public static double damageMultiplier(int level) {
        return 1.0 + DAMAGE_PER_LEVEL * level;
    }

    /** 等级对应的怪物护甲增量。 */
    public static double armorBonus(int level) {
        // Additive armor, not a multiplier: level 10 gives +5.
        return ARMOR_PER_LEVEL * level;
    }

    /** 等级 → 词条数（/4，最低 1）。 */
    public static int affixCount(int level) {
        // Levels 0 to 7 give 1 affix, 8 gives 2 and 24 gives 6; MAX_AFFIXES is not applied here.
        return Math.max(1, level / LEVELS_PER_AFFIX);
    }

    /** Boss 词条数：至少 BOSS_AFFIXES，等级更高时按 /4 继续推进。 */
    public static int bossAffixCount(int level) {
        // Stays at 12 until level 52, where 52 / 4 = 13 first exceeds it.
        return Math.max(BOSS_AFFIXES, level / LEVELS_PER_AFFIX);
    }

    /** 难度数据——挂在主世界上。 */
    public static final class Data extends SavedData {
        /**
         * Total kills across the server, stored under TAG_KILLS.
         */
        int kills;
        /** 调试/强制覆盖等级。-1 = 没有覆盖，走杀敌数 + 天数自算。 */
        int levelOverride = -1;
        /** 末影龙被杀过。 */
        boolean dragonKilled;
        /** 凋灵被杀过。 */
        boolean witherKilled;

        public static Data load(CompoundTag tag) {
            Data data = new Data();
            data.kills = tag.m_128451_(TAG_KILLS);
            // A missing override key loads as -1, so data saved without it falls back to the
            // computed level.
            data.levelOverride = tag.m_128441_(TAG_LEVEL_OVERRIDE) ? tag.m_128451_(TAG_LEVEL_OVERRIDE) : -1;
            data.dragonKilled = tag.m_128471_(TAG_DRAGON_KILLED);
            data.witherKilled = tag.m_128471_(TAG_WITHER_KILLED);
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Every field is written, including -1 for no override, so load's presence check finds
            // the key next time.
            tag.m_128405_(TAG_KILLS, kills);
            tag.m_128405_(TAG_LEVEL_OVERRIDE, levelOverride);
            tag.m_128379_(TAG_DRAGON_KILLED, dragonKilled);
            tag.m_128379_(TAG_WITHER_KILLED, witherKilled);
            return tag;
        }
    }

    /**
     * Keys shared by load and m_7176_; renaming any of them means values already saved under the
     * old name are not read back.
     */
    private static final String DATA_NAME = "eternity_difficulty";
    private static final String TAG_KILLS = "TotalKills";
    private static final String TAG_LEVEL_OVERRIDE = "LevelOverride";
    private static final String TAG_DRAGON_KILLED = "DragonKilled";
    private static final String TAG_WITHER_KILLED = "WitherKilled";
}
