// Stand-in for Minecraft's Screen (not the real game): a GUI screen with its widgets, size, title and the shift-key query.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { return f_96539_; } // getTitle

    /** Called when the screen is opened or resized: takes the client and size, then rebuilds the widgets. */
    public final void m_6575_(Minecraft minecraft, int width, int height) { // init
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() {} // init

    protected <T extends AbstractWidget> T m_142416_(T widget) { // addRenderableWidget
        renderables.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (AbstractWidget widget : renderables) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) { // renderBackground
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    public static boolean m_96638_() { // hasShiftDown
        return Minecraft.m_91087_().m_91268_().isKeyDown(340) || Minecraft.m_91087_().m_91268_().isKeyDown(344);
    }
}
