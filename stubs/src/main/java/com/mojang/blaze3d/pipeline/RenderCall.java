// Stand-in for Minecraft's RenderCall (not the real game): a piece of work for the render thread.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
