// Stand-in for Minecraft's ClientTextTooltip (not the real game): a tooltip line of text, 10 px high and as wide as the text.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;

public class ClientTextTooltip implements ClientTooltipComponent {
    private final FormattedText text;

    public ClientTextTooltip(FormattedText text) {
        this.text = text;
    }

    @Override
    public int m_142103_() { return 10; } // getHeight

    @Override
    public int m_142069_(Font font) { return font.m_92852_(text); } // getWidth
}
