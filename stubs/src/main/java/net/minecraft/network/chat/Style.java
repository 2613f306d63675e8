// Stand-in for Minecraft's Style (not the real game): an immutable colour and bold/italic/underlined/strikethrough/obfuscated flags (null: inherited).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null); // EMPTY

    final Integer color;
    final Boolean bold;
    final Boolean italic;
    final Boolean underlined;
    final Boolean strikethrough;
    final Boolean obfuscated;

    Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated); } // withColor

    /** applyFormat: a colour replaces the colour, a format turns its flag on, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        if (format.getColor() != null) return m_178520_(format.getColor());
        return new Style(color,
                format == ChatFormatting.BOLD ? Boolean.TRUE : bold,
                format == ChatFormatting.ITALIC ? Boolean.TRUE : italic,
                format == ChatFormatting.UNDERLINE ? Boolean.TRUE : underlined,
                format == ChatFormatting.STRIKETHROUGH ? Boolean.TRUE : strikethrough,
                format == ChatFormatting.OBFUSCATED ? Boolean.TRUE : obfuscated);
    }
}
