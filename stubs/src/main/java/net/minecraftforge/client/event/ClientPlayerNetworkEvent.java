// Stand-in for ClientPlayerNetworkEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
}
