// Stand-in for CustomizeGuiOverlayEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public abstract class CustomizeGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
}
