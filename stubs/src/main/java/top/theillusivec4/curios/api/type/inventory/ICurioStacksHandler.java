// Stand-in for the Curios API's ICurioStacksHandler (not the real API): one curio slot type of an entity: its id, stacks and cosmetic stacks.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    String getIdentifier();

    IDynamicStackHandler getStacks();

    IDynamicStackHandler getCosmeticStacks();

    int getSlots();

    boolean isVisible();
}
