// Stand-in for TooltipFlag (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item;

public interface TooltipFlag {
}
