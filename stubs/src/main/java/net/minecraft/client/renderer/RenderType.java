// Stand-in for RenderType (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer;

public abstract class RenderType extends RenderStateShard {
}
