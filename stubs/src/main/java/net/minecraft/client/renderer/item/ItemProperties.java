// Stand-in for ItemProperties (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
