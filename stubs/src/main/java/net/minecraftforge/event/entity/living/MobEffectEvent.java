// Stand-in for MobEffectEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.living;

public abstract class MobEffectEvent extends LivingEvent {
}
