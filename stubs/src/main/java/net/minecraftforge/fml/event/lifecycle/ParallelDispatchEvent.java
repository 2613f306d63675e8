// Stand-in for ParallelDispatchEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.fml.event.lifecycle;

public abstract class ParallelDispatchEvent extends net.minecraftforge.eventbus.api.Event {
}
