// Stand-in for Forge's FMLClientSetupEvent (not the real Forge): mod-bus event for client-only setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
