// Stand-in for Minecraft's FluidState (not the real game): the fluid in a block; blocks here hold none, so every state is the empty fluid.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {
    }

    public boolean m_205070_(TagKey<Fluid> tag) { return false; } // is: the empty fluid is in no tag
}
