// Stand-in for Forge's NamedGuiOverlay (not the real Forge): a HUD overlay with its id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
