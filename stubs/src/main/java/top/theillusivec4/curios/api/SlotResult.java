// Stand-in for the Curios API's SlotResult (not the real API): a worn curio stack and the slot it is in.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {}
