// Stand-in for ServerAboutToStartEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event.server;

public class ServerAboutToStartEvent extends ServerLifecycleEvent {
}
