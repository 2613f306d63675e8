// Stand-in for LivingFallEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.living;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingFallEvent extends LivingEvent {
}
