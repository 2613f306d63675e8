// Stand-in for Minecraft's Button (not the real game): a pressable widget that calls its OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.function.Supplier;

public class Button extends AbstractButton {
    protected static final CreateNarration f_252438_ = Supplier::get; // DEFAULT_NARRATION
    protected final OnPress f_93717_; // onPress
    protected final CreateNarration f_252400_; // createNarration

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
        this.f_252400_ = createNarration;
    }

    @Override
    public void m_5691_() { f_93717_.m_93750_(this); } // onPress

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {} // renderWidget: nothing to draw

    public interface OnPress {
        void m_93750_(Button button); // onPress
    }

    public interface CreateNarration {
        MutableComponent createNarrationMessage(Supplier<MutableComponent> message);
    }
}
