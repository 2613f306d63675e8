// Stand-in for UseOnContext (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.context;

public class UseOnContext {
}
