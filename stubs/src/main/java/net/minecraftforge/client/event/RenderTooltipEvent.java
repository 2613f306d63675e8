// Stand-in for Forge's RenderTooltipEvent (not the real Forge): before an item tooltip is drawn, with its lines, position and screen size; cancelling skips the vanilla tooltip.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import java.util.Collections;
import java.util.List;

public abstract class RenderTooltipEvent extends Event {
    protected final ItemStack itemStack;
    protected final GuiGraphics graphics;
    /**
     * In this stub x, y and font are final and Pre has no setters, unlike Forge, where a Pre
     * listener can move the tooltip or change its font.
     */
    protected final int x;
    protected final int y;
    protected final Font font;
    protected final List<ClientTooltipComponent> components;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font, List<ClientTooltipComponent> components) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.font = font;
        this.components = Collections.unmodifiableList(components);
    }

    public ItemStack getItemStack() { return itemStack; }

    public GuiGraphics getGraphics() { return graphics; }

    public List<ClientTooltipComponent> getComponents() { return components; }

    public int getX() { return x; }

    public int getY() { return y; }

    public Font getFont() { return font; }

    @Cancelable
    public static class Pre extends RenderTooltipEvent {
        private final int screenWidth;
        private final int screenHeight;
        private final ClientTooltipPositioner positioner;

        public Pre(ItemStack stack, GuiGraphics graphics, int x, int y, int screenWidth, int screenHeight, Font font,
                   List<ClientTooltipComponent> components, ClientTooltipPositioner positioner) {
            super(stack, graphics, x, y, font, components);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.positioner = positioner;
        }

        public int getScreenWidth() { return screenWidth; }

        public int getScreenHeight() { return screenHeight; }

        public ClientTooltipPositioner getTooltipPositioner() { return positioner; }
    }
}
