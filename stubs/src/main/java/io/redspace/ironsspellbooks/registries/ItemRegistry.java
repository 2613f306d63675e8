// Stand-in for ItemRegistry (not the real thing): skeleton; members are added as the mod uses them.
package io.redspace.ironsspellbooks.registries;

public class ItemRegistry {
}
