/*
 * Builds a single ForgeConfigSpec in the static initializer, where each push/pop pair opens and
 * closes one TOML section and each define or defineInRange call returns the handle kept in the
 * matching public static field. Callers read a handle through the get overloads rather than
 * directly: the boolean form falls back to the default given at define time, while the double and
 * int forms return a fallback the caller passes. SPEC is built only after every handle has been
 * defined, so all of them belong to it.
 */
package com.brisarel;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The mod's COMMON config (eternity-common.toml). Defaults follow the fallbacks and examples that
 * the callers give. The static get forms answer with the default while the config is not loaded
 * yet (during mod construction, for one), where Forge's own get would throw.
 */
public final class EternityConfig {
    /**
     * Assigned only after the last pop, so it covers every section and value defined above.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each field maps to the key given at its define call, not to its own name; for example
     * CURIO_WRITE_GUARD is binding.curioWriteGuard in the file.
     */
    public static final ForgeConfigSpec.BooleanValue CREATIVE_UNLOCK_BINDING;
    public static final ForgeConfigSpec.BooleanValue PREVENT_CONSUME;
    public static final ForgeConfigSpec.BooleanValue PREVENT_DISARM;
    public static final ForgeConfigSpec.IntValue DISARM_GRACE_SECONDS;
    public static final ForgeConfigSpec.BooleanValue CURIO_WRITE_GUARD;
    public static final ForgeConfigSpec.BooleanValue CREATIVE_TAPER_FORBID_RESPAWN;

    /**
     * IMMORTALITY_ENABLED, ANCHOR_ENABLED, AFTERGLOW_ENABLED and STAR_ECLIPSE_ENABLED all use the
     * key enabled, and both death-save values use deathSave; only their sections keep them apart.
     */
    public static final ForgeConfigSpec.BooleanValue IMMORTALITY_ENABLED;
    public static final ForgeConfigSpec.BooleanValue IMMORTALITY_TICK_CAP_ENABLED;
    public static final ForgeConfigSpec.BooleanValue IMMORTALITY_DEATH_SAVE;
    public static final ForgeConfigSpec.BooleanValue LOG_PLAYER_DEATH;

    public static final ForgeConfigSpec.BooleanValue ANCHOR_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ANCHOR_AUTO;
    public static final ForgeConfigSpec.BooleanValue ANCHOR_DEATH_SAVE;
    public static final ForgeConfigSpec.DoubleValue ANCHOR_SAFE_HEALTH;
    public static final ForgeConfigSpec.IntValue ANCHOR_SAFE_SECONDS;
    public static final ForgeConfigSpec.IntValue ANCHOR_COOLDOWN_SECONDS;

    public static final ForgeConfigSpec.BooleanValue AFTERGLOW_ENABLED;
    public static final ForgeConfigSpec.DoubleValue AFTERGLOW_STORE_RATE;
    public static final ForgeConfigSpec.DoubleValue AFTERGLOW_CAP_MULT;
    public static final ForgeConfigSpec.DoubleValue AFTERGLOW_THRESHOLD_MULT;
    public static final ForgeConfigSpec.DoubleValue AFTERGLOW_HEAL_CAP_MULT;

    public static final ForgeConfigSpec.BooleanValue VOID_POWER_ENABLED;
    public static final ForgeConfigSpec.BooleanValue VOID_POWER_BREAK_CAP;
    public static final ForgeConfigSpec.BooleanValue STAR_SHATTER_ENABLED;
    public static final ForgeConfigSpec.BooleanValue POJUN_ENABLED;
    public static final ForgeConfigSpec.DoubleValue WEAPON_COSMIC_LIFE_SCAR;
    public static final ForgeConfigSpec.DoubleValue WEAPON_VOID_EXTRA;

    public static final ForgeConfigSpec.BooleanValue GUN_SOUL_ENABLED;
    public static final ForgeConfigSpec.DoubleValue GUN_SOUL_HEADSHOT_CRIT;

    public static final ForgeConfigSpec.BooleanValue SPELLBOOK_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SPELLBOOK_HP_PER_MANA;

    public static final ForgeConfigSpec.DoubleValue BOSS_HIT_CAP_RATIO;
    public static final ForgeConfigSpec.DoubleValue BOSS_HIT_CAP_ABSOLUTE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BOSS_ENTITIES;

    public static final ForgeConfigSpec.BooleanValue STAR_ECLIPSE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue STAR_ECLIPSE_PER_LAYER;
    public static final ForgeConfigSpec.IntValue STAR_ECLIPSE_MAX_LAYERS;
    public static final ForgeConfigSpec.IntValue STAR_ECLIPSE_GRACE_SECONDS;
    public static final ForgeConfigSpec.IntValue STAR_ECLIPSE_DECAY_SECONDS;
    public static final ForgeConfigSpec.IntValue STAR_ECLIPSE_MERGE_TICKS;
    public static final ForgeConfigSpec.DoubleValue CROWN_REDUCTION_PER_LAYER;
    public static final ForgeConfigSpec.IntValue CROWN_COOLDOWN_SECONDS;

    public static final ForgeConfigSpec.DoubleValue UNIFORM_DAMAGE;
    public static final ForgeConfigSpec.IntValue UNIFORMITY_USES;
    public static final ForgeConfigSpec.IntValue UNIFORMITY_CHARGE_NEEDED;
    public static final ForgeConfigSpec.IntValue UNIFORMITY_CHARGE_SECONDS;
    public static final ForgeConfigSpec.DoubleValue UNIFORMITY_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue UNIFORMITY_SCAR_RATIO;

    public static final ForgeConfigSpec.IntValue FIRST_LIGHT_EFFECT_DURATION_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FIRST_LIGHT_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue FIRST_LIGHT_BLOCKS_NEGATIVE_MODIFIERS;
    public static final ForgeConfigSpec.BooleanValue FIRST_LIGHT_HIDE_ICONS;

    public static final ForgeConfigSpec.DoubleValue OUTER_TIDE_LIFT;
    public static final ForgeConfigSpec.IntValue OUTER_DUST_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue OUTER_DUST_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue OUTER_ECHO_RATIO;
    public static final ForgeConfigSpec.IntValue OUTER_ECHO_DELAY;
    public static final ForgeConfigSpec.DoubleValue OUTER_QUETZAL_ATTACK;
    public static final ForgeConfigSpec.DoubleValue OUTER_QUETZAL_HEALTH;
    public static final ForgeConfigSpec.DoubleValue OUTER_QUETZAL_SPEED;
    public static final ForgeConfigSpec.DoubleValue OUTER_QUETZAL_ARMOR;

    static {
        // Every push below is closed by a pop before the next push, so the sections sit side by
        // side at the top level; dropping a pop would nest all later sections inside the open one
        // and change their paths in the file.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("binding");
        CREATIVE_UNLOCK_BINDING = b.define("creativeUnlockBinding", true);
        PREVENT_CONSUME = b.define("preventConsume", true);
        PREVENT_DISARM = b.define("preventDisarm", true);
        // The range starts at -1, one below zero, as effectDurationSeconds does further down; a
        // file value outside -1..3600 fails the spec's range check.
        DISARM_GRACE_SECONDS = b.defineInRange("disarmGraceSeconds", 5, -1, 3600);
        CURIO_WRITE_GUARD = b.define("curioWriteGuard", true);
        CREATIVE_TAPER_FORBID_RESPAWN = b.define("creativeTaperForbidRespawn", false);
        b.pop();

        b.push("immortality");
        IMMORTALITY_ENABLED = b.define("enabled", true);
        IMMORTALITY_TICK_CAP_ENABLED = b.define("tickCap", true);
        IMMORTALITY_DEATH_SAVE = b.define("deathSave", true);
        LOG_PLAYER_DEATH = b.define("logPlayerDeath", true);
        b.pop();

        b.push("anchor");
        ANCHOR_ENABLED = b.define("enabled", true);
        ANCHOR_AUTO = b.define("auto", true);
        ANCHOR_DEATH_SAVE = b.define("deathSave", true);
        // A fraction: the range caps it at 1.0, and the default of 0.5 is half of that.
        ANCHOR_SAFE_HEALTH = b.defineInRange("safeHealthFraction", 0.5, 0.0, 1.0);
        ANCHOR_SAFE_SECONDS = b.defineInRange("safeSeconds", 5, 0, 3600);
        // The upper bound of 86400 seconds is one day; the default of 300 is five minutes.
        ANCHOR_COOLDOWN_SECONDS = b.defineInRange("cooldownSeconds", 300, 0, 86400);
        b.pop();

        b.push("afterglow");
        AFTERGLOW_ENABLED = b.define("enabled", true);
        AFTERGLOW_STORE_RATE = b.defineInRange("storeRate", 0.25, 0.0, 10.0);
        AFTERGLOW_CAP_MULT = b.defineInRange("capMultiplier", 1.5, 0.0, 100.0);
        AFTERGLOW_THRESHOLD_MULT = b.defineInRange("thresholdMultiplier", 0.25, 0.0, 100.0);
        AFTERGLOW_HEAL_CAP_MULT = b.defineInRange("healCapMultiplier", 0.5, 0.0, 100.0);
        b.pop();

        b.push("weapons");
        VOID_POWER_ENABLED = b.define("voidPower", true);
        VOID_POWER_BREAK_CAP = b.define("voidPowerBreakCap", true);
        STAR_SHATTER_ENABLED = b.define("starShatter", true);
        POJUN_ENABLED = b.define("pojun", true);
        WEAPON_COSMIC_LIFE_SCAR = b.defineInRange("cosmicLifeScar", 2.0, 0.0, 1000.0);
        WEAPON_VOID_EXTRA = b.defineInRange("voidExtra", 2.0, 0.0, 1000.0);
        GUN_SOUL_ENABLED = b.define("gunSoul", true);
        // Its lower bound is 1.0, while the other doubles in this section may go down to 0.0.
        GUN_SOUL_HEADSHOT_CRIT = b.defineInRange("gunSoulHeadshotCrit", 2.0, 1.0, 100.0);
        SPELLBOOK_ENABLED = b.define("spellbook", true);
        SPELLBOOK_HP_PER_MANA = b.defineInRange("spellbookHealthPerMana", 0.5, 0.0, 100.0);
        b.pop();

        b.push("bosses");
        BOSS_HIT_CAP_RATIO = b.defineInRange("hitCapRatio", 0.05, 0.0, 1.0);
        // Bounded up to 1.0E9, far above the default of 1000.0, whereas the ratio above is held
        // within 0..1.
        BOSS_HIT_CAP_ABSOLUTE = b.defineInRange("hitCapAbsolute", 1000.0, 0.0, 1.0E9);
        // The validator accepts an element only if it is a String; the default is an empty list,
        // so no entity is listed until the file names some.
        BOSS_ENTITIES = b.defineList("bossEntities", List.of(), o -> o instanceof String);
        b.pop();

        b.push("starEclipse");
        STAR_ECLIPSE_ENABLED = b.define("enabled", true);
        STAR_ECLIPSE_PER_LAYER = b.defineInRange("perLayer", 0.1, 0.0, 10.0);
        // The floor of 1 means the layer limit can never be zero; with the defaults, perLayer 0.1
        // times 10 layers gives 1.0.
        STAR_ECLIPSE_MAX_LAYERS = b.defineInRange("maxLayers", 10, 1, 1000);
        STAR_ECLIPSE_GRACE_SECONDS = b.defineInRange("graceSeconds", 10, 0, 3600);
        STAR_ECLIPSE_DECAY_SECONDS = b.defineInRange("decaySeconds", 3, 0, 3600);
        STAR_ECLIPSE_MERGE_TICKS = b.defineInRange("mergeTicks", 10, 0, 1200);
        CROWN_REDUCTION_PER_LAYER = b.defineInRange("crownReductionPerLayer", 0.05, 0.0, 1.0);
        CROWN_COOLDOWN_SECONDS = b.defineInRange("crownCooldownSeconds", 30, 0, 3600);
        b.pop();

        b.push("uniformity");
        UNIFORM_DAMAGE = b.defineInRange("flatDamage", 1.0, 0.0, 1.0E6);
        UNIFORMITY_USES = b.defineInRange("uses", 3, 0, 1000);
        // The lower bound of 1 keeps the charge target from being zero.
        UNIFORMITY_CHARGE_NEEDED = b.defineInRange("chargeNeeded", 100, 1, 100000);
        UNIFORMITY_CHARGE_SECONDS = b.defineInRange("chargeSeconds", 15, 0, 3600);
        UNIFORMITY_DAMAGE_MULTIPLIER = b.defineInRange("damageMultiplier", 2.5, 0.0, 1000.0);
        UNIFORMITY_SCAR_RATIO = b.defineInRange("scarRatio", 0.25, 0.0, 10.0);
        b.pop();

        b.push("firstLight");
        // Like disarmGraceSeconds, this range admits -1; its upper bound of 86400 seconds is one
        // day.
        FIRST_LIGHT_EFFECT_DURATION_SECONDS = b.defineInRange("effectDurationSeconds", 30, -1, 86400);
        // The default holds the single string "minecraft:*"; each element passes the same
        // String-only check as bossEntities.
        FIRST_LIGHT_EFFECTS = b.defineList("effects", List.of("minecraft:*"), o -> o instanceof String);
        FIRST_LIGHT_BLOCKS_NEGATIVE_MODIFIERS = b.define("blockNegativeModifiers", true);
        FIRST_LIGHT_HIDE_ICONS = b.define("hideIcons", false);
        b.pop();

        b.push("lostSea");
        OUTER_TIDE_LIFT = b.defineInRange("tideLift", 0.08, 0.0, 10.0);
        // This and echoDelayTicks have a floor of 1, so neither tick interval can be set to zero;
        // the cap of 12000 ticks is ten minutes at 20 ticks per second.
        OUTER_DUST_INTERVAL = b.defineInRange("dustIntervalTicks", 40, 1, 12000);
        OUTER_DUST_DAMAGE = b.defineInRange("dustDamage", 1.0, 0.0, 1000.0);
        OUTER_ECHO_RATIO = b.defineInRange("echoRatio", 0.5, 0.0, 10.0);
        OUTER_ECHO_DELAY = b.defineInRange("echoDelayTicks", 20, 1, 12000);
        OUTER_QUETZAL_ATTACK = b.defineInRange("quetzalAttack", 0.6, 0.0, 100.0);
        OUTER_QUETZAL_HEALTH = b.defineInRange("quetzalHealth", 0.6, 0.0, 100.0);
        OUTER_QUETZAL_SPEED = b.defineInRange("quetzalSpeed", 0.2, 0.0, 100.0);
        OUTER_QUETZAL_ARMOR = b.defineInRange("quetzalArmor", 6.0, 0.0, 100.0);
        b.pop();

        // After build, the handles are tied to SPEC and return configured values once a config
        // file has been loaded into it.
        SPEC = b.build();
    }

    private EternityConfig() {}

    /**
     * Before the config loads, this returns getDefault, the value passed to define, so this form
     * needs no fallback argument from the caller.
     */
    public static boolean get(ForgeConfigSpec.BooleanValue value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    /**
     * The fallback comes from the caller and is not checked against the defineInRange bounds, so
     * before load this can return a value the spec would reject; once loaded, the configured value
     * is returned instead.
     */
    public static double get(ForgeConfigSpec.DoubleValue value, double fallback) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    /**
     * Same pattern as the double form: the stored value is unboxed on success, and the caller's
     * fallback is returned before load.
     */
    public static int get(ForgeConfigSpec.IntValue value, int fallback) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }
}
