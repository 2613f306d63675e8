// Stand-in for NetworkHooks (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.network;

public class NetworkHooks {
}
