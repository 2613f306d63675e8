// Stand-in for AbstractContainerScreen (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui.screens.inventory;

public abstract class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen {
}
