// Stand-in for ItemOverrides (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
}
