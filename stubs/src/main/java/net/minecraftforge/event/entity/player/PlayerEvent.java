// Stand-in for PlayerEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
