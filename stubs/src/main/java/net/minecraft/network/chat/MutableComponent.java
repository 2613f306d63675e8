// Stand-in for Minecraft's MutableComponent (not the real game): contents (literal or translatable), a style, and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    @Override
    public ComponentContents m_214077_() { return contents; } // getContents

    @Override
    public Style m_7383_() { return style; } // getStyle

    @Override
    public List<Component> m_7360_() { return siblings; } // getSiblings

    public MutableComponent m_7220_(Component sibling) { // append
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); } // append(String)

    public MutableComponent m_130938_(UnaryOperator<Style> change) { // withStyle
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) { // withStyle
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) { // withStyle
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    /** The contents' text, then each sibling's. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents.text());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /**
     * This gives the plain text, unlike Minecraft, whose toString shows the contents, style and
     * siblings in a debug form.
     */
    @Override
    public String toString() { return getString(); }
}
