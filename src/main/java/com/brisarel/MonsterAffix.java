package com.brisarel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Affix system for Eternity mobs. A mob carries its affixes in
 * {@code EternityAffixes} in its persistent data; the value is a
 * comma-separated list of affix ids, all active at once.
 *
 * Name plate: affixed mobs are custom-named as "<base> Lifesteal·…". The ORIGINAL
 * nameplate (custom name, or the mob type name if unnamed) is saved once in
 * {@code EternityBaseName} (as a JSON text component) and restored when the
 * last affix is removed.
 */
public final class MonsterAffix {

    /**
     * These keys are written into saved mob data. Renaming one orphans the values already stored
     * on existing mobs.
     */
    public static final String TAG_AFFIXES = "EternityAffixes";
    public static final String TAG_REBORN = "EternityReborn";
    public static final String TAG_BASE_NAME = "EternityBaseName";

    /**
     * Each id is stored in mob data, listed in DANGER_ORDER and used in the translation key.
     * Changing an id drops that affix from mobs already saved, because of() skips ids it cannot
     * match.
     */
    public enum Affix {
        LIFESTEAL("lifesteal", ChatFormatting.DARK_RED),
        ARMOR_PIERCE("armor_pierce", ChatFormatting.GRAY),
        THORNS("thorns", ChatFormatting.RED),
        HAMSTRING("hamstring", ChatFormatting.AQUA),
        HEAL_BLOCK("heal_block", ChatFormatting.DARK_PURPLE),
        LIFE_SCAR("life_scar", ChatFormatting.DARK_PURPLE),
        FRENZY("frenzy", ChatFormatting.GOLD),
        BLINK("blink", ChatFormatting.LIGHT_PURPLE),
        AFTERIMAGE("afterimage", ChatFormatting.WHITE),
        TIDE("tide", ChatFormatting.BLUE),
        DETONATE("detonate", ChatFormatting.GOLD),
        REBORN("reborn", ChatFormatting.GREEN),
        VOID_BRAND("void_brand", ChatFormatting.DARK_PURPLE),
        BARRIER("barrier", ChatFormatting.AQUA),
        MIRROR("mirror", ChatFormatting.LIGHT_PURPLE),
        RIFTSTEP("riftstep", ChatFormatting.DARK_AQUA),
        SYMBIOSIS("symbiosis", ChatFormatting.GREEN),
        DEVOUR("devour", ChatFormatting.DARK_RED),
        UNDYING("undying", ChatFormatting.GOLD),
        SURGE("surge", ChatFormatting.RED),
        LOCKDOWN("lockdown", ChatFormatting.DARK_PURPLE),
        DULLING("dulling", ChatFormatting.DARK_GRAY),
        SUPPRESS("suppress", ChatFormatting.DARK_AQUA),
        DISARM("disarm", ChatFormatting.DARK_GRAY),
        GROUNDING("grounding", ChatFormatting.DARK_GREEN),
        HARDEN("harden", ChatFormatting.DARK_BLUE),
        MOMENTUM("momentum", ChatFormatting.DARK_RED),
        BRITTLE("brittle", ChatFormatting.GRAY),
        LAGGER("lagger", ChatFormatting.DARK_AQUA),
        OWN_FRAME("ownframe", ChatFormatting.DARK_PURPLE),
        CAPPED("capped", ChatFormatting.BLUE);

        public final String id;
        public final ChatFormatting color;

        Affix(String id, ChatFormatting color) {
            this.id = id;
            this.color = color;
        }

        public String translationKey() {
            return "affix.eternity." + id;
        }
    }

    private MonsterAffix() {}

    /**
     * Stored order is kept and unknown ids are skipped. An id listed twice yields that affix
     * twice.
     */
    public static List<Affix> of(LivingEntity entity) {
        // While affixes are suppressed the mob counts as having none.
        if (TrueQuetzalSuppression.affixesSuppressed(entity)) return Collections.emptyList();
        List<Affix> out = new ArrayList<>();
        CompoundTag tag = entity.getPersistentData();
        if (!tag.m_128441_(TAG_AFFIXES)) return out;
        // An empty stored value splits into one empty id, which matches no affix, so the result is
        // empty.
        for (String id : tag.m_128461_(TAG_AFFIXES).split(",")) {
            for (Affix affix : Affix.values()) {
                if (affix.id.equals(id)) out.add(affix);
            }
        }
        return out;
    }

    public static boolean has(LivingEntity entity, Affix affix) {
        if (TrueQuetzalSuppression.affixesSuppressed(entity)) return false;
        CompoundTag tag = entity.getPersistentData();
        if (!tag.m_128441_(TAG_AFFIXES)) return false;
        for (String id : tag.m_128461_(TAG_AFFIXES).split(",")) {
            if (affix.id.equals(id)) return true;
        }
        return false;
    }

    /**
     * This overwrites the whole list in the given order. An empty list stores an empty string, and
     * applyName then restores the original name.
     */
    public static void set(LivingEntity entity, List<Affix> affixes) {
        StringBuilder sb = new StringBuilder();
        for (Affix affix : affixes) {
            if (sb.length() > 0) sb.append(',');
            sb.append(affix.id);
        }
        entity.getPersistentData().m_128359_(TAG_AFFIXES, sb.toString());
        applyName(entity, affixes);
    }

    /** Current page of the rotating part of the nameplate. */
    public static final String TAG_PAGE = "EternityAffixPage";
    /** Ticks between nameplate page turns. */
    public static final int PAGE_TICKS = 40;
    /** The most dangerous affixes, always shown on the nameplate; the rest cycle in. */
    public static final int PINNED = 3;
    /** How many lesser affixes share each rotating page. */
    public static final int ROTATE = 2;
    public static final int ROW = 6;

    /** Affix ids from most to least dangerous; unknown ids rank last. */
    private static final List<String> DANGER_ORDER = List.of(
        "heal_block", "disarm", "suppress", "dulling", "undying", "afterimage",
        "capped", "ownframe", "thorns", "mirror", "life_scar", "reborn", "devour", "harden",
        "grounding", "lockdown", "riftstep", "barrier", "symbiosis", "tide",
        "detonate", "void_brand", "blink", "frenzy", "surge", "momentum",
        "brittle", "lagger", "armor_pierce", "lifesteal", "hamstring");

    /**
     * Ids missing from DANGER_ORDER get its size as their rank, so they sort after every listed
     * one.
     */
    public static int dangerRank(Affix affix) {
        int at = DANGER_ORDER.indexOf(affix.id);
        return at < 0 ? DANGER_ORDER.size() : at;
    }

    public static List<Affix> sortedByDanger(List<Affix> affixes) {
        List<Affix> sorted = new ArrayList<>(affixes);
        // List.sort is stable, so affixes of equal rank keep their stored order.
        sorted.sort(Comparator.comparingInt(MonsterAffix::dangerRank));
        return sorted;
    }

    /**
     * Rebuild the nameplate for the current affixes and page; with no affixes
     * left, restore the saved original name.
     */
    public static void applyName(LivingEntity entity, List<Affix> affixes) {
        // Only Mob instances get a nameplate. Any other LivingEntity keeps its name, although its
        // affixes are still stored.
        if (!(entity instanceof Mob mob)) return;
        CompoundTag data = mob.getPersistentData();
        // With no affixes left, the saved base is removed even when it cannot be decoded. In that
        // case the current name is left as it is.
        if (affixes.isEmpty()) {
            if (data.m_128441_(TAG_BASE_NAME)) {
                Component base = decode(data.m_128461_(TAG_BASE_NAME));
                if (base != null) mob.m_6593_(base);
                data.m_128473_(TAG_BASE_NAME);
            }
            return;
        }
        // The base is saved only once. Saving it on a later call would capture a name that already
        // carries affix text and nest it.
        if (!data.m_128441_(TAG_BASE_NAME)) {
            Component base = mob.m_8077_() && mob.m_7770_() != null
                ? mob.m_7770_().m_6881_()
                : mob.m_6095_().m_20676_().m_6881_();
            data.m_128359_(TAG_BASE_NAME, encode(base));
        }
        // Always read back from the tag so the first call uses the same form as later calls.
        // Unreadable JSON falls back to the mob type name.
        Component base = decode(data.m_128461_(TAG_BASE_NAME));
        if (base == null) base = mob.m_6095_().m_20676_().m_6881_();

        MutableComponent name = base.m_6881_();
        name.m_7220_(Component.m_237113_(" "));
        List<Affix> ordered = sortedByDanger(affixes);
        // The strongest affixes are ALWAYS on the nameplate -- the first view of
        // a boss must never hide what actually kills you.
        int pinned = Math.min(PINNED, ordered.size());
        for (int i = 0; i < pinned; i++) {
            if (i > 0) name.m_7220_(Component.m_237113_("·").m_130940_(ChatFormatting.DARK_GRAY));
            name.m_7220_(Component.m_237115_(ordered.get(i).translationKey()).m_130940_(ordered.get(i).color));
        }
        // The lesser affixes cycle through pages after the pinned ones.
        int pool = ordered.size() - pinned;
        if (pool > 0) {
            // Example with 7 affixes: 3 are pinned and the pool is 4, so pages = (4+1)/2 = 2. Page
            // 1 shows indices 3 and 4, page 2 shows 5 and 6. With a pool of 3, the last page holds
            // one entry.
            int pages = (pool + ROTATE - 1) / ROTATE;
            // floorMod maps any stored page value, including negative or oversized ones, into
            // 0..pages-1.
            int page = Math.floorMod(data.m_128451_(TAG_PAGE), pages);
            name.m_7220_(Component.m_237113_(" | ").m_130940_(ChatFormatting.DARK_GRAY));
            int start = pinned + page * ROTATE;
            for (int i = 0; i < ROTATE && start + i < ordered.size(); i++) {
                if (i > 0) name.m_7220_(Component.m_237113_("·").m_130940_(ChatFormatting.DARK_GRAY));
                name.m_7220_(Component.m_237115_(ordered.get(start + i).translationKey()).m_130940_(ordered.get(start + i).color));
            }
            // Shown 1-based, e.g. "(2/2)".
            name.m_7220_(Component.m_237113_(" (" + (page + 1) + "/" + pages + ")").m_130940_(ChatFormatting.DARK_GRAY));
        }
        mob.m_6593_(name);
        mob.m_20340_(true);
    }

    /**
     * If serialization throws, only the plain text is kept and styling is lost.
     */
    private static String encode(Component component) {
        try {
            return Component.Serializer.m_130703_(component);
        } catch (Throwable t) {
            return Component.Serializer.m_130703_(Component.m_237113_(component.getString()));
        }
    }

    /**
     * Null, empty or unparseable input gives null, and callers fall back to another name.
     */
    private static Component decode(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            return Component.Serializer.m_130701_(json);
        } catch (Throwable t) {
            return null;
        }
    }
}
