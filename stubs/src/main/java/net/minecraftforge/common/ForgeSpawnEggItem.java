// Stand-in for ForgeSpawnEggItem (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common;

public class ForgeSpawnEggItem extends net.minecraft.world.item.Item {
}
