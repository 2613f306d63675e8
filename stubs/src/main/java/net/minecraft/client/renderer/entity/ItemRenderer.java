// Stand-in for ItemRenderer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
