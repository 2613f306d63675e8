// Stand-in for RenderTooltipEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public abstract class RenderTooltipEvent extends net.minecraftforge.eventbus.api.Event {
}
