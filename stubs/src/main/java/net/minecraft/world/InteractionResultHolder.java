// Stand-in for InteractionResultHolder (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
