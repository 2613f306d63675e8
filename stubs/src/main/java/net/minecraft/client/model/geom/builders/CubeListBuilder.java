// Stand-in for Minecraft's CubeListBuilder (not the real game): collects box definitions with their texture offsets.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Boxes here never mirror, grow or scale their texture, while Minecraft's builder offers mirror()
 * and CubeDeformation options for these.
 */
public class CubeListBuilder {
    private final List<CubeDef> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); } // create

    public CubeListBuilder m_171514_(int u, int v) { // texOffs
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) { // addBox
        cubes.add(new CubeDef(xTexOffs, yTexOffs, x, y, z, width, height, depth));
        return this;
    }

    List<CubeDef> cubes() { return cubes; }

    record CubeDef(int u, int v, float x, float y, float z, float width, float height, float depth) {
        ModelPart.Cube bake(int texWidth, int texHeight) {
            return new ModelPart.Cube(u, v, x, y, z, width, height, depth, 0.0F, 0.0F, 0.0F, false, texWidth, texHeight,
                    EnumSet.allOf(Direction.class));
        }
    }
}
