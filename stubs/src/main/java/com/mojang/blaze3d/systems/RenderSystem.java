// Stand-in for RenderSystem (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
