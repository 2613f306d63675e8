// Stand-in for IItemHandlerModifiable (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.items;

public interface IItemHandlerModifiable extends IItemHandler {
}
