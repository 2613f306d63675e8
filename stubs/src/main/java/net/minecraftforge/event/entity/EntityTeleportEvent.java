// Stand-in for EntityTeleportEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity;

@net.minecraftforge.eventbus.api.Cancelable
public class EntityTeleportEvent extends EntityEvent {
}
