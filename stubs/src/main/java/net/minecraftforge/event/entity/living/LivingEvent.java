// Stand-in for LivingEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
}
