// Stand-in for LootModifier (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common.loot;

public abstract class LootModifier implements IGlobalLootModifier {
}
