// Stand-in for EntityLeaveLevelEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent extends EntityEvent {
}
