// Stand-in for RenderGuiEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public abstract class RenderGuiEvent extends net.minecraftforge.eventbus.api.Event {
}
