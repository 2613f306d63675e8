// Stand-in for SimpleContainer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world;

public class SimpleContainer implements Container {
}
