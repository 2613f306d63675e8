// Stand-in for ForgeEventFactory (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
