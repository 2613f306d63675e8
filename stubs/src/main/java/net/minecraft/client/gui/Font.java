// Stand-in for Minecraft's Font (not the real game): measures text with the default font's glyph advances; draws nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    /** Advance of one character in the default font, in GUI pixels (glyph width plus one pixel of spacing). */
    static int advance(int codePoint) {
        switch (codePoint) {
            case 'i': case '!': case '.': case ',': case ':': case ';': case '|': case '\'':
                return 2;
            case 'l': case '`':
                return 3;
            case 't': case 'I': case '[': case ']': case '"': case ' ': case '(': case ')': case '*': case '{': case '}':
                return 4;
            case 'f': case 'k': case '<': case '>':
                return 5;
            case '@': case '~':
                return 7;
            default:
                return codePoint < 0x1100 ? 6 : 9; // wide scripts (CJK and the like) use the 9 px unicode glyphs
        }
    }

    public int m_92895_(String text) { // width
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == '\u00a7' && i + 1 < text.length()) { // formatting code: takes no space
                i += 2;
                continue;
            }
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return width;
    }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); } // width
}
