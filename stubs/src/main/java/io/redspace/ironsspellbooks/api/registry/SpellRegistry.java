// Stand-in for SpellRegistry (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.api.registry;

public class SpellRegistry {
}
