// Stand-in for ItemTossEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.item;

@net.minecraftforge.eventbus.api.Cancelable
public class ItemTossEvent extends net.minecraftforge.event.entity.EntityEvent {
}
