// Stand-in for ServerLifecycleEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.server;

public abstract class ServerLifecycleEvent extends net.minecraftforge.eventbus.api.Event {
}
