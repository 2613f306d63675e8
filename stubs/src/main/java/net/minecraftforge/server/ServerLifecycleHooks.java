// Stand-in for ServerLifecycleHooks (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}
