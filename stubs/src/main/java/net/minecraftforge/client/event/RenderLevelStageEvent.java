// Stand-in for RenderLevelStageEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
}
