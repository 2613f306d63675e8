// Stand-in for Minecraft's MenuType (not the real game): a kind of menu, and how the client side makes one.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /** create: a menu of this type for the inventory's player. */
    public T m_39985_(int containerId, Inventory inventory) { return constructor.m_39994_(containerId, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory); // create
    }
}
