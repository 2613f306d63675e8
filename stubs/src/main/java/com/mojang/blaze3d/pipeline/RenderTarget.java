// Stand-in for RenderTarget (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
}
