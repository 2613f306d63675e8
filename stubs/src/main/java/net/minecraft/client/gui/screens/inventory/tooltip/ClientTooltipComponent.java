// Stand-in for ClientTooltipComponent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
}
