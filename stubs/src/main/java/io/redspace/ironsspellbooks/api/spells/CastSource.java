// Stand-in for Iron's Spells' CastSource (not the real API): where a cast comes from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK,
    SCROLL,
    SWORD,
    MOB,
    COMMAND,
    NONE
}
