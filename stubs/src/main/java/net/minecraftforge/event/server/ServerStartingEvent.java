// Stand-in for Forge's ServerStartingEvent (not the real Forge): posted when the levels are loaded, before the first tick.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) { super(server); }
}
