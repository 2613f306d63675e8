// Stand-in for PlayerInteractEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.player;

public abstract class PlayerInteractEvent extends PlayerEvent {
}
