// Stand-in for TickEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
}
