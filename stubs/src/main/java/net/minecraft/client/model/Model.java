// Stand-in for Minecraft's Model (not the real game): something that renders into a vertex consumer, with the render type it uses per texture.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Function;

public abstract class Model {
    protected final Function<ResourceLocation, RenderType> f_103107_; // renderType

    public Model(Function<ResourceLocation, RenderType> renderType) {
        this.f_103107_ = renderType;
    }

    public final RenderType m_103119_(ResourceLocation texture) { return f_103107_.apply(texture); } // renderType

    public abstract void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, // renderToBuffer
                                 float red, float green, float blue, float alpha);
}
