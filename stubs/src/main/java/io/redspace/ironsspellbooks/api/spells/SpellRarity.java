// Stand-in for Iron's Spells' SpellRarity (not the real API): the rarity tiers of a spell.
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    COMMON, UNCOMMON, RARE, EPIC, LEGENDARY
}
