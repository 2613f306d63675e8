// Stand-in for ItemTooltipEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.player;

public class ItemTooltipEvent extends PlayerEvent {
}
