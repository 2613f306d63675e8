// Stand-in for RenderGuiOverlayEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public abstract class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
}
