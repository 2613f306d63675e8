// Stand-in for Minecraft's AbstractWidget (not the real game): a GUI widget's box, message, active/visible flags and hover state.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int f_93618_; // width
    protected int f_93619_; // height
    private Component message;
    protected boolean f_93622_; // isHovered
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick); // renderWidget

    public boolean m_198029_() { return f_93622_; } // isHoveredOrFocused (no keyboard focus here)

    public int m_252754_() { return x; } // getX

    public int m_252907_() { return y; } // getY

    public int m_5711_() { return f_93618_; } // getWidth

    public int m_93694_() { return f_93619_; } // getHeight

    public Component m_6035_() { return message; } // getMessage

    public void m_93666_(Component message) { this.message = message; } // setMessage
}
