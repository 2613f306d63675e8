package com.brisarel;

import java.util.Arrays;
import java.util.List;

/** Equipment affixes (装备词条), each with a string id and a translation key.
 *  Distinct from the monster affix system. */
public enum EquipAffix {
    // ── Wards (防御·debuff) ──
    HEALWARD     ("healward"),
    FRAMEBREAK   ("framebreak"),
    SEALWARD     ("sealward"),
    FRACTUREWARD ("fractureward"),
    DISARMWARD   ("disarmward"),
    GROUNDINGWARD("groundingward"),
    LAGGERWARD   ("laggerward"),
    // ── Power / self ──
    REFLOW       ("reflow"),
    KINDLE       ("kindle"),
    DEVOURWARD   ("devourward"),
    // ── Offense ──
    AMPLIFY      ("amplify"),
    SCARHUNT     ("scarhunt"),
    SUNDER       ("sunder"),
    EDGE         ("edge"),
    FOCUS        ("focus"),
    BLOODTRACE   ("bloodtrace");

    /**
     * byId matches on this string and translationKey builds on it, e.g. EDGE gives
     * "affix.equip.edge". Renaming an id makes byId miss the old string.
     */
    public final String id;
    EquipAffix(String id) { this.id = id; }

    public String translationKey() { return "affix.equip." + this.id; }

    /**
     * Linear scan. The first match wins, so ids must stay unique. An unknown id returns null, and
     * callers must handle that.
     */
    public static EquipAffix byId(String id) {
        for (EquipAffix a : values()) if (a.id.equals(id)) return a;
        return null;
    }

    /** Max tier any equipment affix can roll. */
    public static final int MAX_TIER = 3;

    public static List<String> ids() {
        return Arrays.stream(values()).map(a -> a.id).toList();
    }
}
