// Stand-in for SimpleChannel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
