// Stand-in for IDynamicStackHandler (not the real thing): skeleton; members are added as the mod uses them.
package top.theillusivec4.curios.api.type.inventory;

public interface IDynamicStackHandler extends net.minecraftforge.items.IItemHandlerModifiable {
}
