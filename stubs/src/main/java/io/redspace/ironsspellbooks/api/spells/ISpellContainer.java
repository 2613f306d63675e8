// Stand-in for ISpellContainer (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainer {
}
