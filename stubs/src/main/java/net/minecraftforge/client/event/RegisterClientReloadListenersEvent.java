// Stand-in for RegisterClientReloadListenersEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
}
