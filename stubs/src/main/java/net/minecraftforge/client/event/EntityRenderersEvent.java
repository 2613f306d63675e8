// Stand-in for EntityRenderersEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
}
