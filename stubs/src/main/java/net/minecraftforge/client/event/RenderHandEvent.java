// Stand-in for RenderHandEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

@net.minecraftforge.eventbus.api.Cancelable
public class RenderHandEvent extends net.minecraftforge.eventbus.api.Event {
}
