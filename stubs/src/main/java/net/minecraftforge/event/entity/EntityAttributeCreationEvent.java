// Stand-in for EntityAttributeCreationEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event {
}
