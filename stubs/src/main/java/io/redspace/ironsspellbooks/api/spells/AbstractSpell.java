// Stand-in for AbstractSpell (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.api.spells;

public abstract class AbstractSpell {
}
