// Stand-in for FMLClientSetupEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent {
}
