// Stand-in for LootContext (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.storage.loot;

public class LootContext {
}
