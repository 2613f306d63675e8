// Stand-in for Minecraft's DefaultTooltipPositioner (not the real game): right of and above the mouse, moved left or up when it would leave the screen.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner f_262752_ = new DefaultTooltipPositioner(); // INSTANCE

    private DefaultTooltipPositioner() {}

    @Override
    public Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight) {
        Vector2i pos = new Vector2i(mouseX, mouseY).add(12, -12);
        if (pos.x + tooltipWidth > screenWidth) pos.x = Math.max(pos.x - 24 - tooltipWidth, 4);
        int height = tooltipHeight + 3;
        if (pos.y + height > screenHeight) pos.y = screenHeight - height;
        return pos;
    }
}
