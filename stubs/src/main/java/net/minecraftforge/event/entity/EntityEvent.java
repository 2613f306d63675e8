// Stand-in for EntityEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
}
