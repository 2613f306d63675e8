// Stand-in for ArrowLooseEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.player;

@net.minecraftforge.eventbus.api.Cancelable
public class ArrowLooseEvent extends PlayerEvent {
}
