// Stand-in for Forge's FMLCommonSetupEvent (not the real Forge): mod-bus event for setup common to client and server.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
