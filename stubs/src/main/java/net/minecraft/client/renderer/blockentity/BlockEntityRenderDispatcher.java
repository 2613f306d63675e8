// Stand-in for Minecraft's BlockEntityRenderDispatcher (not the real game): the block-entity renderers' shared parts (none are drawn here).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;

public class BlockEntityRenderDispatcher {
    private final Font font;
    private final EntityModelSet entityModelSet;

    public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModelSet) {
        this.font = font;
        this.entityModelSet = entityModelSet;
    }
}
