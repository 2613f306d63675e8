// Stand-in for Minecraft's ClientTooltipPositioner (not the real game): where a tooltip box goes for a mouse position.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

@FunctionalInterface
public interface ClientTooltipPositioner {
    Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight); // positionTooltip
}
