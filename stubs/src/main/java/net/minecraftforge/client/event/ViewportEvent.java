// Stand-in for ViewportEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
}
