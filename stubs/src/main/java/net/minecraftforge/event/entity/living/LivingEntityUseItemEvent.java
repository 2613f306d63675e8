// Stand-in for LivingEntityUseItemEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.living;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
}
