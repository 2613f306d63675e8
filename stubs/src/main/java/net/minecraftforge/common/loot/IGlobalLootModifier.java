// Stand-in for IGlobalLootModifier (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common.loot;

public interface IGlobalLootModifier {
}
